/*
 * Robolectric tests of the feedback screen, the newcomer page and its questionnaire, the brand
 * picker, the first profile step, and interest and personal tags. Each test signs in through
 * UsersTest.start(false), acts through AppDriver, and then reads back from the server, using
 * AppService, what the app stored. The helpers choose and send work the questionnaire list and the
 * feedback input the way a user would. After each test the user is cleared and the server
 * restarted, so stored answers, tags and feedback do not carry over to the next test.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.FeedbackInfo;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.server.LuyouServer;
import com.syrezo.luyou.users.activities.InterestTagsActivity;
import com.syrezo.luyou.users.activities.NoviceActivity;
import com.syrezo.luyou.users.activities.PersonalTagsActivity;
import com.syrezo.luyou.users.activities.PreferCarsActivity;
import com.syrezo.luyou.users.activities.QuestionsActivity;
import com.syrezo.luyou.users.utils.FeedbackMessageManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Feedback, the newcomer page and its questionnaire, interest and personal tags, and the first
 * profile step.
 */
@RunWith(RobolectricTestRunner.class)
public class NewcomerTest {

    /**
     * Built when the test instance is made; the tests use it to seed data and read back what the
     * app sent.
     */
    private final AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);

    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    private static UserInfo me() {
        return UserManager.getInstance().getUserInfo();
    }

    /**
     * A blocking request made anew on each call, so the result reflects the server at that moment.
     */
    private PersonInfo.DataBean profile() throws IOException {
        return service.getPersonalInfo(me().getId(), me().getLuyou_token(), "1", "1.0.2").execute().body().getData();
    }

    /** Taps the answer, scrolled into view. */
    private static void choose(AppDriver driver, String answer) {
        RecyclerView list = driver.top().findViewById(R.id.questions_list);
        // Scrolls one position at a time until the answer's text shows as a field, or the
        // positions run out; the click is made either way.
        for (int i = 0; i < list.getAdapter().getItemCount() && !driver.describe().contains("| " + answer); i++) {
            list.scrollToPosition(i);
            driver.settle();
        }
        driver.click(answer);
    }

    private static void send(AppDriver driver, String text) {
        EditText input = driver.top().findViewById(R.id.et_feedback_input);
        input.setText(text);
        // Fires the IME send action, as the keyboard's send key would, and then settles.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        driver.settle();
    }

    @Test
    public void feedbackShowsTheEarlierMessagesAndSendsTextAndPicturesThroughTheLocalStoreToTheServer() throws IOException {
        AppDriver driver = UsersTest.start(false);
        // Earlier feedback is uploaded directly, so the screen has a message from the server to
        // show when it opens.
        service.uploadFeedback(me().getLuyou_token(), "{\"user_id\":" + me().getId()
                + ",\"feedback\":[{\"type\":1,\"content\":\"导航偶尔卡顿\"}]}").execute();
        driver.click(R.id.setting_iv);
        driver.click(R.id.tv_feedback);
        assertTrue(driver.describe(), driver.describe().contains("导航偶尔卡顿"));

        send(driver, "夜间模式太暗");
        driver.click(R.id.iv_add_pic);
        driver.click(R.id.tv_select_pic);
        UsersTest.pick(driver, "screen.png");
        // Two seconds covers the picture's upload before the local store is checked.
        driver.waitFor(Duration.ofSeconds(2));
        // The text went when the picker covered the screen; the picture waits, uploaded to Qiniu.
        assertEquals(1, FeedbackMessageManager.getInstance().getFeedbackMessages().size());
        assertTrue(FeedbackMessageManager.getInstance().getFeedbackMessages().get(0).getFeedbackPicUrl().contains("_$_"));

        // Leaving the screen hands the local store to the server, which then holds it all.
        driver.back();
        // Three seconds covers the upload of the local store after Back.
        driver.waitFor(Duration.ofSeconds(3));
        assertTrue(FeedbackMessageManager.getInstance().getFeedbackMessages().isEmpty());
        List<FeedbackInfo.DataBean> kept = service.getFeedbackList(me().getLuyou_token(), me().getId()).execute().body().getData();
        // In order: the seeded message, the sent text, and the picture, which has type 2 and whose
        // content ends with the picked file's name.
        assertEquals(3, kept.size());
        assertEquals("夜间模式太暗", kept.get(1).getContent());
        assertEquals(2, kept.get(2).getType());
        assertTrue(kept.get(2).getContent(), kept.get(2).getContent().contains("_$_") && kept.get(2).getContent().endsWith("screen.png"));
        // Opening the screen again shows the sent text, now read from the server.
        driver.click(R.id.tv_feedback);
        assertTrue(driver.describe(), driver.describe().contains("夜间模式太暗"));
    }

    @Test
    public void feedbackTheServerRefusesStaysInTheLocalStore() throws IOException {
        AppDriver driver = UsersTest.start(false);
        driver.click(R.id.setting_iv);
        driver.click(R.id.tv_feedback);
        send(driver, "   ");
        // A message of only spaces is refused with a toast and is not stored.
        assertEquals("不能发送空白消息", driver.newToast());
        send(driver, "分享页打不开");
        // The server no longer knows this user.
        LuyouServer.start();
        // The upload fails, so the message remains first in the local store.
        driver.back();
        driver.waitFor(Duration.ofSeconds(3));
        assertEquals("分享页打不开", FeedbackMessageManager.getInstance().getFeedbackMessages().get(0).getFeedbackText());
        // Opened again, the server's refusal ends the loading and the local store shows.
        driver.click(R.id.tv_feedback);
        // The absence of "[dialog]" shows that the loading dialog closed after the refusal.
        assertTrue(driver.describe(), driver.describe().contains("分享页打不开") && !driver.describe().contains("[dialog]"));
    }

    @Test
    public void feedbackWrittenWhileTheEarlierIsOnItsWayWaitsForTheNextUpload() throws IOException {
        AppDriver driver = UsersTest.start(false);
        driver.click(R.id.setting_iv);
        driver.click(R.id.tv_feedback);
        send(driver, "导航偶尔卡顿");
        // The screen leaves the foreground for a moment: the first message goes, and a second is
        // written before the server's answer.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(driver.top());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(driver.top());
        send(driver, "夜间模式太暗");
        driver.waitFor(Duration.ofSeconds(2));
        // One message is left, the second, kept for the next upload.
        assertEquals(1, FeedbackMessageManager.getInstance().getFeedbackMessages().size());
        assertEquals("夜间模式太暗", FeedbackMessageManager.getInstance().getFeedbackMessages().get(0).getFeedbackText());
    }

    @Test
    public void theNewcomerAnswersTheQuestionnaireAndTheNewcomerPageAndMessageEntryFollow() throws IOException {
        AppDriver driver = UsersTest.start(false);
        driver.click("消息");
        driver.click("小鹿");
        assertTrue(driver.describe(), driver.top() instanceof NoviceActivity && driver.describe().contains("马上参与"));
        driver.click(R.id.tv_join_once);
        // 选择 opens the brand picker, where 奥迪 is tapped and the pick is confirmed with the finish
        // button.
        choose(driver, "4-10年");
        choose(driver, "德系");
        choose(driver, "选择");
        driver.click("奥迪");
        driver.click(R.id.tv_finish_selected);
        choose(driver, "越野");
        choose(driver, "提交");
        assertEquals("提交成功", driver.newToast());

        // After submitting, the newcomer page shows 已参与 in place of its join button.
        assertTrue(driver.describe(), driver.top() instanceof NoviceActivity && driver.describe().contains("已参与"));
        List<String> answers = profile().getAnswers().stream().map(answer -> answer.getPid() + ":" + answer.getValue())
                .collect(Collectors.toList());
        // The server returns the answers as question id and value pairs, in this order rather than
        // the order they were given.
        assertEquals(List.of("3:奥迪", "1:answer2.png", "2:德系", "4:越野"), answers);
        driver.back();
        // Back on the Message tab, the 小鹿 entry's text shows the questionnaire has been taken.
        assertTrue(driver.describe(), driver.describe().contains("感谢参与车手等级测试"));
    }

    @Test
    public void aQuestionTakesOneOrAtMostThreeAnswersAndAnUnfinishedQuestionnaireIsNotSent() throws IOException {
        AppDriver driver = UsersTest.start(false);
        ARouter.getInstance().build("/users/novice").navigation();
        driver.settle();
        driver.click(R.id.tv_join_once);
        choose(driver, "1-3年");
        // A second choice on the single-answer question replaces the first, so only one value for
        // it reaches the server.
        choose(driver, "10年以上");
        // The fourth origin is not taken, so only the first three appear among the stored answers.
        for (String origin : new String[]{"日韩系", "德系", "美系", "欧系"}) {
            choose(driver, origin);
        }
        choose(driver, "旅行");
        choose(driver, "提交");
        // Without a brand the questionnaire is unfinished: a toast appears and nothing is stored.
        assertEquals("还有题目没有完成哦", driver.newToast());
        assertTrue(profile().getAnswers().isEmpty());

        choose(driver, "选择");
        driver.click("宝马");
        driver.click(R.id.tv_finish_selected);
        choose(driver, "提交");
        assertEquals("提交成功", driver.newToast());
        List<String> answers = profile().getAnswers().stream().map(PersonInfo.DataBean.AnswersBean::getValue)
                .collect(Collectors.toList());
        // The stored values: the brand, the years answer, the three origins and the last choice.
        assertEquals(List.of("宝马", "answer4.png", "日韩系", "德系", "美系", "旅行"), answers);
    }

    @Test
    public void brandsAreGroupedUnderTheirInitialsAndAtMostThreeArePicked() {
        AppDriver driver = UsersTest.start(false);
        ARouter.getInstance().build("/users/questions").navigation();
        driver.settle();
        choose(driver, "选择");
        // Brands are listed under their initials in the order shown, ending with the F group.
        assertTrue(driver.describe(), driver.describe().endsWith("| A | 奥迪 | B | 奔驰 | 宝马 | 本田 | 比亚迪 | D | 大众 | F | 丰田"));
        for (String brand : new String[]{"奥迪", "奔驰", "宝马", "本田"}) {
            driver.click(brand);
        }
        // The picked brands show above the list, the fourth is not taken.
        assertTrue(driver.describe(), driver.describe().contains("选择偏好车型 | 奥迪 | 奔驰 | 宝马 | 完成 | A |"));
        driver.click(R.id.tv_finish_selected);
        assertTrue(driver.describe(), driver.top() instanceof QuestionsActivity && driver.describe().contains("已选择"));
    }

    @Test
    public void theFirstProfileStepKeepsTheNicknameAndAvatarThenInterestAndPersonalTagsAreKept() throws IOException {
        AppDriver driver = UsersTest.start(false);
        ARouter.getInstance().build("/luyouim/adduserinfo").navigation();
        driver.settle();
        driver.click(R.id.avatar);
        UsersTest.pick(driver, "face.png");
        assertEquals("com.android.camera.action.CROP", driver.otherAppRequest().getAction());
        // The crop request is answered with a 150 by 150 bitmap, which the app uploads as the new
        // avatar.
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        driver.waitFor(Duration.ofSeconds(2));
        assertEquals("头像上传成功", driver.newToast());
        assertEquals(me().getAvatar(), profile().getAvatar());
        // The server's avatar matches the one held locally and ends in .jpg.
        assertTrue(profile().getAvatar(), profile().getAvatar().endsWith(".jpg"));

        EditText nickname = driver.top().findViewById(R.id.add_info_edit);
        // A nickname of seventeen characters is refused with a toast, and the step stays.
        nickname.setText("一二三四五六七八九十一二三四五六七");
        driver.click(R.id.next_btn);
        assertEquals("昵称长度不合法", driver.newToast());
        nickname.setText("山路老王");
        driver.click(R.id.next_btn);
        // A valid nickname is saved on the server and the step moves on to the interest tags.
        assertEquals("山路老王", profile().getNickname());

        // A group first, then tags in it; nothing chosen: next stays.
        assertTrue(driver.describe(), driver.top() instanceof InterestTagsActivity);
        driver.click(R.id.tv_next_step);
        // With no tag chosen, the next step does not leave the interest screen.
        assertTrue(driver.top() instanceof InterestTagsActivity);
        driver.click("自驾游");
        // Another group shows its own tags only.
        driver.click("改装");
        assertFalse(driver.describe(), driver.describe().contains("露营"));
        driver.click("自驾游");
        // 露营 is tapped twice, so only 摄影 and 川藏线 stay chosen.
        driver.click("露营");
        driver.click("摄影");
        driver.click("露营");
        driver.click("川藏线");
        driver.click(R.id.tv_next_step);
        assertTrue(driver.describe(), driver.top() instanceof PersonalTagsActivity);
        driver.click("爱旅行");
        driver.click("吃货");
        driver.click(R.id.tv_confirm);
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        // The server returns the chosen interest tags in its own order, 川藏线 before 摄影.
        assertEquals(List.of("川藏线", "摄影"), profile().getLabels().stream()
                .map(PersonInfo.DataBean.LabelsBean::getLabel_name).collect(Collectors.toList()));
        assertEquals(List.of("爱旅行", "吃货"), profile().getPersonalities().stream()
                .map(PersonInfo.DataBean.PersonalTagBean::getName).collect(Collectors.toList()));
    }

    @Test
    public void personalTagsFromTheMeTabMoveBetweenChosenAndNotAndTheFirstStepSkipsSetInterests() throws IOException {
        AppDriver driver = UsersTest.start(false);
        // Tags "2" and "4" are uploaded directly, so 技术控 and 吃货 open as the chosen ones, listed
        // first.
        service.uploadPersonalTags(me().getLuyou_token(), Integer.parseInt(me().getId()), new String[]{"2", "4"}).execute();
        driver.click(R.id.setting_label);
        assertTrue(driver.describe(), driver.describe().contains("个性标签 | 技术控 | 吃货 | 爱旅行 | 夜猫子"));
        driver.click("吃货");
        driver.click("安全驾驶");
        // Tapping a chosen tag moves it to the end of the unchosen ones; tapping an unchosen one
        // adds it after the chosen ones.
        assertTrue(driver.describe(), driver.describe().contains("个性标签 | 技术控 | 安全驾驶 | 爱旅行 | 夜猫子 | 吃货"));
        driver.click(R.id.tv_confirm);
        assertEquals("保存成功", driver.newToast());
        assertEquals(List.of("技术控", "安全驾驶"), profile().getPersonalities().stream()
                .map(PersonInfo.DataBean.PersonalTagBean::getName).collect(Collectors.toList()));

        // With the interest tags marked as already set, the first step's next button goes straight
        // to the personal tags screen.
        SharedPreferencesUtils.putBoolean("sp_has_setted_interest_tag", true);
        ARouter.getInstance().build("/luyouim/adduserinfo").navigation();
        driver.settle();
        driver.click(R.id.next_btn);
        assertTrue(driver.describe(), driver.top() instanceof PersonalTagsActivity);

        // A server that no longer knows the user: the loading ends with a message.
        LuyouServer.start();
        ARouter.getInstance().build("/users/personaltags").navigation();
        driver.settle();
        // The server's 404 shows as a toast, and no loading dialog remains.
        assertEquals("code: 404", driver.newToast());
        assertFalse(driver.describe(), driver.describe().contains("[dialog]"));
    }
}
