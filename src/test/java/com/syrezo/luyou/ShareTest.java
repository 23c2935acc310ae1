/*
 * Robolectric tests that drive the app's Home tab, share editor, share pages and received-activity
 * lists against a local LuyouServer started once for the class. Setup data is written straight
 * through AppService, the same API the app uses, so it must exist before start() launches the app,
 * which loads its lists on start. The tests then assert on the on-screen text from
 * AppDriver.describe(), adapter counts, toasts, and server state read back through the API. The
 * signed-in user lives in the UserManager singleton, so signOut clears it after every test.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.MainActivity;
import com.syrezo.luyou.common.activities.RegisterTipActivity;
import com.syrezo.luyou.common.fragments.ShareReuseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.home.fragments.HomeFragment;
import com.syrezo.luyou.luyouad.activities.AdActivity;
import com.syrezo.luyou.server.LuyouServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.friendship.TIMFriendResponse;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab and sharing: the ads, the tags, the feeds, likes, publishing, a share's page, the
 * topic page and what others did to my shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Static so the static helpers (namelessTag) and the tests can reach the server's share data
     * and its counters such as bannerClicks; assigned once in startServer.
     */
    private static LuyouServer sServer;
    /**
     * Each call goes through execute(), so it is synchronous and its data is on the server before
     * the next line runs.
     */
    private final AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);

    @BeforeClass
    public static void startServer() throws IOException {
        // Runs before any test, so the API calls in the helpers always have a server to reach.
        sServer = LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        // Without this, the next test would start signed in as this test's user instead of as a
        // visitor.
        UserManager.getInstance().setUserInfo(null);
        // The returned server is not stored, so sServer keeps referring to the object from
        // startServer.
        LuyouServer.start();
    }

    /** A user signed in on the server only (on another phone). */
    private UserInfo other(String openid, String nickname) throws IOException {
        // The user signs in through the wechat path with only the nickname and openid filled. The
        // returned UserInfo carries the token and id that every later call for this user needs.
        return service.getUserSignInInfo(1, "", "", "", "", "", "", nickname, "wechat", openid, "", "")
                .execute().body().getData();
    }

    /** The user publishes a share with text, no pictures, and the tags. */
    private int publish(UserInfo user, String text, int... tags) throws IOException {
        // The third argument is 0 here, while the draft setups in this class pass 3. The picture
        // array is empty, so the share holds text and tags only.
        EdiShareContentBean answer = service.getAddShareAndCache(user.getLuyou_token(), user.getId(), 0, text, 0,
                tags, new String[0]).execute().body();
        // Fails the setup right here rather than as a confusing mismatch on screen later.
        assertEquals("200", answer.getCode());
        // The id returned is the handle that later comments and likes name.
        return answer.getData().getId();
    }

    /** The operators' tag list gets a tag with no name before 露营. */
    @SuppressWarnings("unchecked")
    private static void namelessTag() throws ReflectiveOperationException {
        // Index 2 puts the nameless entry after the first two tags. The first test then expects
        // the label strip to run 自驾游, 改装, 露营 with no empty label between them.
        java.lang.reflect.Field tags = sServer.shares.getClass().getDeclaredField("mTags");
        // Reflection is needed because the list is reached only through a declared field, not
        // through any API call.
        tags.setAccessible(true);
        ((List<Object>) tags.get(sServer.shares)).add(2, java.util.Map.of("id", 9, "tag_name", ""));
    }

    /** Pulls the list's end up (more) or its top down (refresh), and lets the answer come. */
    private static void pull(AppDriver driver, boolean more) {
        RecyclerView list = list(driver);
        // Before the drag, the list is moved to the edge that the gesture acts on: the last item
        // for more, the first for refresh.
        list.scrollToPosition(more ? list.getAdapter().getItemCount() - 1 : 0);
        driver.settle();
        // A negative dy drags up to load more; a positive one drags down to refresh. Both move 600
        // px.
        driver.drag(((View) list.getParent()).findViewById(R.id.swip_freshlayout), 0, more ? -600 : 600);
        // Gives the paged request a second to answer before the caller counts rows.
        driver.waitFor(Duration.ofSeconds(1));
    }

    /** The app from its first start, as a visitor or signed in as 老司机. */
    private static AppDriver start(boolean visitor) {
        // Signing in happens before the first start, so the splash already finds a user and goes
        // to the main screen.
        if (!visitor) {
            new AppDriver().signIn("openid-me", "老司机");
        }
        AppDriver driver = SplashTest.firstStart();
        // Six seconds lets the splash run out before the main screen is checked.
        driver.waitFor(Duration.ofSeconds(6));
        if (visitor) {
            driver.click("先随便看看");
        }
        // The screen description is the failure message, so a wrong screen shows what was on top.
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        return driver;
    }

    private static HomeFragment home(AppDriver driver) {
        // Only the top activity's fragments are searched, so this works only while MainActivity is
        // on top.
        for (Fragment fragment : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no Home tab");
    }

    /** The list of the Home tab's feed that shows. */
    private static RecyclerView feed(AppDriver driver) {
        for (Fragment fragment : home(driver).getChildFragmentManager().getFragments()) {
            // Each feed tab (全部, 好友) has its own ShareReuseFragment, and the first visible one is
            // taken. That is why callers call feed() again after switching tabs.
            if (fragment instanceof ShareReuseFragment && fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.data_list);
            }
        }
        throw new AssertionError("no feed shows");
    }

    /** The texts of the cards, in the feed's order. */
    private static List<String> cards(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts only laid-out rows, so cards scrolled off screen are missing from
        // the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_share_message);
            // Rows without a message view are skipped rather than failing.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View card(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.tv_share_message);
            // Exact match: "刚发的" would not match a card reading "刚发的！".
            if (message != null && text.contentEquals(message.getText())) {
                return list.getChildAt(i);
            }
        }
        // The message lists the visible texts, so a missing card shows what was there instead.
        throw new AssertionError("no card " + text + " in " + cards(list));
    }

    /** The like count on the card ("0" when no count shows). */
    private static String likes(View card) {
        TextView count = card.findViewById(R.id.tv_zan_number);
        // A hidden count reads as "0", which lets a like be checked going 0 → 1 → 0.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
    }

    /** The ad page showing now. */
    private static View shownAd(View view) {
        // Searched depth first, taking the first ImageView that is clickable, shown and laid out.
        // Banner pages that are not on screen have width 0 or are not shown, so only the current
        // page is taken.
        if (view instanceof ImageView && view.isClickable() && view.isShown() && view.getWidth() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownAd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no page qualifies.
        return null;
    }

    @Test
    public void theHomeTabShowsTheAdsAndTagsAndATappedAdIsCountedAndOpens() throws Exception {
        // The tag is added before the app starts, so the app loads the list with the nameless
        // entry in it.
        namelessTag();
        AppDriver driver = start(false);
        String screen = driver.describe();
        // "1/3" comes before the tags in the description, followed by the tag labels, with the
        // nameless tag showing no label.
        assertTrue(screen, screen.contains("1/3 | 自驾游 | 改装 | 露营 | 洗车保养 | 提新车 | 全部 | 好友"));

        // Clears earlier logs, so the loop below checks only what was logged from the tap on.
        org.robolectric.shadows.ShadowLog.reset();
        driver.click(shownAd(driver.top().findViewById(R.id.home_banner)));
        // One tap by a signed-in user counts exactly one click for banner 1.
        assertEquals(1, sServer.shares.bannerClicks(1));
        assertTrue(driver.top() instanceof AdActivity);
        assertEquals("http://app-host.example/activity/autumn-drive", driver.top().getIntent().getStringExtra("loadUrl"));
        // No log line written after the tap may contain the signed-in user's token.
        for (org.robolectric.shadows.ShadowLog.LogItem log : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(UserManager.getInstance().getUserInfo().getLuyou_token()));
        }
        driver.back();
        driver.click("提新车");
        // A tag with no shares opens a topic page that reads "0条".
        assertTrue(driver.describe(), driver.describe().contains("提新车 | 0条"));
    }

    @Test
    public void aVisitorSeesTheFeedButAnAdOrALikeAsksToRegister() throws IOException {
        publish(other("openid-b", "小王"), "周末去爬山");
        AppDriver driver = start(true);
        // A visitor still gets the shares of others in the feed.
        assertEquals(List.of("周末去爬山"), cards(feed(driver)));

        driver.click(shownAd(driver.top().findViewById(R.id.home_banner)));
        assertTrue(driver.top() instanceof RegisterTipActivity);
        // The visitor's tap is stopped before it is counted, so the count stays 0.
        assertEquals(0, sServer.shares.bannerClicks(1));
        driver.back();
        driver.click(card(feed(driver), "周末去爬山").findViewById(R.id.ll_zan));
        assertTrue(driver.top() instanceof RegisterTipActivity);
    }

    @Test
    public void theFeedPagesRefreshesAndALikeMovesTheCountInBothFeeds() throws IOException {
        UserInfo friend = other("openid-b", "小王");
        String me = new AppDriver().signIn("openid-me", "老司机").getId();
        ImServiceStandIn im = ImServiceStandIn.get();
        im.issueUserSig(friend.getId());
        im.issueUserSig(me);
        im.requestFriend(friend.getId(), me, "");
        im.respondFriend(me, friend.getId(), TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        // Twelve friend shares fill more than one page; the stranger's share goes last, so it is
        // the newest.
        for (int i = 1; i <= 12; i++) {
            publish(friend, "第" + i + "条");
        }
        publish(other("openid-c", "老李"), "陌生人的分享");
        AppDriver driver = start(false);

        RecyclerView all = feed(driver);
        assertEquals("陌生人的分享", cards(all).get(0));
        // The first page holds 10 of the 13 shares.
        assertEquals(10, all.getAdapter().getItemCount());
        View pull = ((View) all.getParent()).findViewById(R.id.swip_freshlayout);
        all.scrollToPosition(9);
        driver.settle();
        // Counts from rowsTold are captured before the drag, so the assertion below sees only what
        // the load-more caused.
        int[] told = AppDriver.rowsTold(all);
        driver.drag(pull, 0, -600);
        driver.waitFor(Duration.ofSeconds(3));
        assertEquals(13, all.getAdapter().getItemCount());
        // 3 is exactly the rows the second page adds: 13 − 10.
        assertEquals(3, told[0]);

        publish(friend, "刚发的");
        all.scrollToPosition(0);
        driver.settle();
        driver.drag(pull, 0, 600);
        driver.waitFor(Duration.ofSeconds(1));
        // A refresh from the top puts the share published since then first.
        assertEquals("刚发的", cards(all).get(0));

        // Liked in the friends' feed, seen in everyone's.
        driver.click("好友");
        RecyclerView friends = feed(driver);
        // The friends' feed leaves out the stranger's share.
        assertFalse(cards(friends).contains("陌生人的分享"));
        assertEquals("0", likes(card(friends, "刚发的")));
        driver.click(card(friends, "刚发的").findViewById(R.id.ll_zan));
        assertEquals("1", likes(card(friends, "刚发的")));
        driver.click("全部");
        assertEquals("1", likes(card(feed(driver), "刚发的")));
        driver.click(card(feed(driver), "刚发的").findViewById(R.id.ll_zan));
        // A second tap on the same share takes the like back, and 好友 then shows 0 too.
        assertEquals("0", likes(card(feed(driver), "刚发的")));
        driver.click("好友");
        assertEquals("0", likes(card(feed(driver), "刚发的")));
    }

    /** The user comments on the share (type "comments") or replies (type "replays"), as the app sends it. */
    private int comment(UserInfo from, UserInfo to, String type, int replayType, int replayId, int commentId, int shareId,
                        String text) throws IOException {
        // The sender id goes as an int and the receiver id as a string, which is how the API takes
        // them. The returned comment id is what a reply passes as replayId and commentId.
        EdiShareContentBean answer = service.getUserComments(from.getLuyou_token(), Integer.parseInt(from.getId()),
                from.getNickname(), "", to.getId(), to.getNickname(), type, replayType, replayId, commentId, shareId, text)
                .execute().body();
        assertEquals("200", answer.getCode());
        return answer.getData().getId();
    }

    /** The user comments on my share, and names no one it goes to. */
    private void comment(UserInfo from, String text, int shareId) throws IOException {
        // No receiver nickname is sent, and the answer is not checked, so this helper only seeds
        // data.
        service.getUserComments(from.getLuyou_token(), Integer.parseInt(from.getId()), from.getNickname(), "",
                UserManager.getInstance().getUserInfo().getId(), "", "comments", 0, 0, 0, shareId, text).execute();
    }

    /** What the user got: comments and replies to them, newest first. */
    private List<String> received(UserInfo user) throws IOException {
        List<String> texts = new ArrayList<>();
        // Page 0 only. Rows read "nickname:comment" in the server's order, which the tests expect
        // newest first.
        for (com.syrezo.luyou.common.model.share.CommentInfo.DataBean row
                : service.getUserCommentLists(user.getLuyou_token(), user.getId(), 0).execute().body().getData()) {
            texts.add(row.getFromNickname() + ":" + row.getComment());
        }
        return texts;
    }

    private static RecyclerView list(AppDriver driver) {
        // The top activity's own list, not the Home feed; used on topic, likes and comments pages.
        return driver.top().findViewById(R.id.data_list);
    }

    private static void send(AppDriver driver, String text) {
        ((EditText) driver.top().findViewById(R.id.et_input_comment)).setText(text);
        // The same button likes when the box is empty (see the like test below) and sends when it
        // holds text.
        driver.click(R.id.view_send_comment_or_zan);
    }

    /** A finger on the item, held first when hold, moved by dx, dy in steps and lifted. */
    @Test
    public void aSharePublishedWithPicturesAndATagTopsTheFeedAndADraftComesBack() throws IOException {
        AppDriver driver = start(false);
        UserInfo me = UserManager.getInstance().getUserInfo();
        // The editor opens by its route, and settle lets it come up before its views are read.
        ARouter.getInstance().build("/share/editshare").navigation();
        driver.settle();
        ((EditText) driver.top().findViewById(R.id.edit_share_et)).setText("草稿：去海边");
        driver.click("存草稿");
        // The saved draft stays on the server; the editor reopens with it next.
        assertEquals("保存成功", driver.newToast());

        // The next edit opens with the draft; a sensitive word is refused.
        ARouter.getInstance().build("/share/editshare").navigation();
        driver.settle();
        EditText text = driver.top().findViewById(R.id.edit_share_et);
        assertEquals("草稿：去海边", text.getText().toString());
        text.setText("出售赌博机");
        driver.click("发布");
        // The refused text must not publish; the same editor then takes new text.
        assertEquals("内容含有敏感词，请修改后再发布", driver.newToast());

        text.setText("海边日落");
        RecyclerView pictures = driver.top().findViewById(R.id.edit_phone_recycler);
        driver.click(pictures.getChildAt(0).findViewById(R.id.fiv));
        driver.click("从相册选择");
        // ClipData carries three picked files, the way a gallery returns a multiple choice.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(driver.picture("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(driver.picture("b.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(driver.picture("c.png"))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        driver.answerOtherApp(Activity.RESULT_OK, picked);
        // Four rows: the three pictures plus one more; the photo test below counts 3 for two
        // pictures in the same way.
        assertEquals(4, pictures.getAdapter().getItemCount());
        // A long press and a drag puts the first picture after the second; a swipe down removes the third.
        driver.touch(pictures, pictures.getChildAt(0), pictures.getChildAt(0).getWidth() * 3 / 2, 0, true);
        // A drag down of twice the list height, without a hold, removes the row now third, which
        // is c, leaving 3 rows.
        driver.touch(pictures, pictures.getChildAt(2), 0, pictures.getHeight() * 2, false);
        assertEquals(3, pictures.getAdapter().getItemCount());
        driver.click("露营");
        driver.click("发布");
        driver.waitFor(Duration.ofSeconds(2));
        assertEquals("发布成功", driver.newToast());

        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        assertEquals("海边日落", cards(feed(driver)).get(0));
        // The card shows the picture from its picture host (the stand-in), not the placeholder.
        driver.waitFor(Duration.ofSeconds(2));
        // The bitmap description tells which image was loaded into the card.
        String shown = shadowOf(((BitmapDrawable) ((ImageView) card(feed(driver), "海边日落")
                .findViewById(R.id.iv_share_img)).getDrawable()).getBitmap()).getDescription();
        assertFalse(shown, shown.contains("luyou_cover_bg"));
        // The newest of my own shares ("self", page 0) is looked up, then its details are read.
        com.syrezo.luyou.common.model.share.ShareInfoBean.DataBean share = service.getShareInInfoBean(me.getLuyou_token(),
                Integer.parseInt(me.getId()), service.getShareInInfoStaggered(me.getLuyou_token(), me.getId(), "self", 0, 0)
                        .execute().body().getData().get(0).getShareContentsId()).execute().body().getData().get(0);
        // Two pictures in the dragged order, b then a, and the picked tag.
        assertEquals(2, share.getImgUrl().size());
        assertEquals("露营", share.getTagList().get(0).getTag_name());
        assertTrue(share.getImgUrl().get(0).getImgUrl(), share.getImgUrl().get(0).getImgUrl().endsWith("b.png"));
        assertTrue(share.getImgUrl().get(1).getImgUrl(), share.getImgUrl().get(1).getImgUrl().endsWith("a.png"));
        // After publishing, no draft is left to reopen.
        assertEquals(null, service.getIsContent(me.getLuyou_token(), me.getId()).execute().body().getData());
    }

    @Test
    public void aPhotoTakenJoinsTheDraftsPictureAndTheTagPickedIsTheOnePublished() throws Exception {
        namelessTag();
        AppDriver driver = start(false);
        UserInfo me = UserManager.getInstance().getUserInfo();
        // Draft type 3 with one picture, so the editor opens with it; row 1 is the row after that
        // picture.
        service.getAddShareAndCache(me.getLuyou_token(), me.getId(), 3, "营地", 0, new int[0], new String[]{"draft.png"}).execute();
        ARouter.getInstance().build("/share/editshare").navigation();
        driver.settle();
        RecyclerView pictures = driver.top().findViewById(R.id.edit_phone_recycler);
        driver.click(pictures.getChildAt(1).findViewById(R.id.fiv));
        driver.click("拍照");
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(driver.picture("shot.png"))));
        // Three rows: the draft's picture, the photo taken, and one more.
        assertEquals(3, pictures.getAdapter().getItemCount());
        driver.click("露营");
        driver.click("发布");
        driver.waitFor(Duration.ofSeconds(2));
        assertEquals("发布成功", driver.newToast());
        driver.click("露营");
        // The nameless tag sits before 露营 on the server, yet the share is counted under 露营, so the
        // label tapped maps to the right tag.
        assertTrue(driver.describe(), driver.describe().contains("露营 | 1条"));
    }

    /** The address that the video player on top plays. */
    static String playing(AppDriver driver) {
        ShadowVideoView player = shadowOf((VideoView) driver.top().findViewById(R.id.video_view));
        // The player must have been started, not just given a path.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Returns the path the player was given.
        return player.getVideoPath();
    }

    @Test
    public void aVideoPickedForAShareIsPublishedAsAVideoAndPlaysOnItsPageFromThePictureHost() throws IOException {
        AppDriver driver = start(false);
        // Joining from the 露营 topic opens the editor for this post.
        driver.click("露营");
        driver.click("参与话题");
        ((EditText) driver.top().findViewById(R.id.edit_share_et)).setText("山路视频");
        driver.click(R.id.fiv);
        driver.click("从相册选择");
        File video = driver.video("road.mp4");
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        driver.click(R.id.iv_video_play);
        // Before publishing, the preview plays the local file itself.
        assertEquals(video.getPath(), playing(driver));
        driver.back();
        driver.click("发布");
        driver.waitFor(Duration.ofSeconds(2));
        assertEquals("发布成功", driver.newToast());

        driver.click(card(feed(driver), "山路视频"));
        driver.click(R.id.iv_video_play);
        String address = playing(driver);
        // After publishing, the share page plays the video from the picture host's address.
        assertTrue(address, address.startsWith("http://image.example/"));
        try (java.io.InputStream served = new java.net.URL(address).openStream()) {
            // The bytes served back must equal the file picked.
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aSharesPageTakesALikeACommentAndARepliesFoldsAndItsOwnerDeletesIt() throws IOException {
        UserInfo c = other("openid-c", "老李");
        AppDriver driver = start(false);
        UserInfo me = UserManager.getInstance().getUserInfo();
        // Tag 1 shows as 自驾游 on the share's page.
        int shareId = publish(me, "北京到天津", 1);
        comment(c, me, "comments", 0, 0, 0, shareId, "带我一个");
        driver.click("全部");
        RecyclerView all = feed(driver);
        // The adapter is told to rebind, then the drag down refreshes the feed so the new share is
        // on it.
        all.getAdapter().notifyDataSetChanged();
        driver.drag(((View) all.getParent()).findViewById(R.id.swip_freshlayout), 0, 600);
        driver.click(card(feed(driver), "北京到天津"));
        String screen = driver.describe();
        assertTrue(screen, screen.contains("北京到天津 | 自驾游"));
        assertTrue(screen, screen.contains("老李 | 带我一个"));

        // With the input box empty, the button likes the share.
        driver.click(R.id.view_send_comment_or_zan);
        assertEquals("点赞成功", driver.newToast());
        send(driver, "出发了");
        assertEquals("评论成功", driver.newToast());
        assertTrue(driver.describe().contains("老司机 | 出发了"));

        // Tapping a comment makes the next send a reply to its author.
        driver.click("带我一个");
        send(driver, "八点见");
        assertEquals("回复成功", driver.newToast());
        assertEquals(List.of("老司机:八点见"), received(c));
        assertTrue(driver.describe(), driver.describe().contains("八点见"));
        driver.click("收起");
        assertFalse(driver.describe().contains("八点见"));
        // Folded, the replies give way to a count: "展开1条回复".
        assertTrue(driver.describe(), driver.describe().contains("展开1条回复"));

        // The owner's menu: edit opens the editor with the share, delete takes it from the feeds.
        driver.click(R.id.img_title_menu);
        // The owner's menu opens as a dialog, so its buttons are reached through the latest
        // dialog.
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.img_dialog_editxt).performClick();
        driver.settle();
        assertEquals("北京到天津", ((EditText) driver.top().findViewById(R.id.edit_share_et)).getText().toString());
        driver.back();
        driver.click(R.id.img_title_menu);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_delete).performClick();
        driver.settle();
        // Captured before confirming, so told counts only what the delete caused.
        int[] told = AppDriver.rowsTold(all);
        driver.click("确定");
        // One row for the one deleted share.
        assertEquals(1, told[1]);
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        assertFalse(cards(feed(driver)).contains("北京到天津"));
        // The delete reaches the server: the "all" feed is empty.
        assertTrue(service.getShareInInfoStaggered(me.getLuyou_token(), me.getId(), "all", 0, 0).execute().body()
                .getData().isEmpty());
    }

    @Test
    public void aReplyToAReplyGoesToThatReplysAuthor() throws IOException {
        UserInfo b = other("openid-b", "小王");
        UserInfo c = other("openid-c", "老李");
        int shareId = publish(b, "周末洗车");
        int commentId = comment(c, b, "comments", 0, 0, 0, shareId, "哪家好");
        // The reply uses replayType 1 and names the comment both as the thing replied to and as
        // its thread.
        comment(b, c, "replays", 1, commentId, commentId, shareId, "城东那家");
        AppDriver driver = start(false);
        driver.click(card(feed(driver), "周末洗车"));
        driver.click("展开1条回复");
        driver.click("城东那家");
        send(driver, "谢谢");
        // Tapping b's reply sends "谢谢" to b, not to c. Newest first, b now has my reply above c's
        // comment.
        assertEquals(List.of("老司机:谢谢", "老李:哪家好"), received(b));
        assertEquals(List.of("小王:城东那家"), received(c));
    }

    @Test
    public void aTopicShowsItsSharesAndCountAndPostsWithItsTagDroppingAnotherTopicsDraft() throws IOException {
        UserInfo b = other("openid-b", "小王");
        publish(b, "川藏线", 1);
        publish(b, "新轮毂", 2);
        AppDriver driver = start(false);
        UserInfo me = UserManager.getInstance().getUserInfo();
        // A draft tagged 2 (改装) with text, set up before the topics are opened.
        service.getAddShareAndCache(me.getLuyou_token(), me.getId(), 3, "改装计划", 0, new int[]{2}, new String[0]).execute();

        driver.click("自驾游");
        assertTrue(driver.describe(), driver.describe().contains("自驾游 | 1条"));
        // The topic lists only the share with its tag, so 新轮毂 is left out.
        assertEquals(List.of("川藏线"), cards(list(driver)));
        driver.click("参与话题");
        // The draft is tagged with another topic, so joining 自驾游 opens with empty text.
        assertEquals("", ((EditText) driver.top().findViewById(R.id.edit_share_et)).getText().toString());
        ViewGroup labels = driver.top().findViewById(R.id.edit_labels);
        for (int i = 0; i < labels.getChildCount(); i++) {
            TextView label = (TextView) labels.getChildAt(i);
            // Only the topic's own label is selected; each other label must be unselected.
            assertEquals(label.getText().toString(), label.getText().toString().equals("自驾游"), label.isSelected());
        }
        driver.back();
        driver.back();
        driver.click("改装");
        driver.click("参与话题");
        // Joining the draft's own topic brings its text back.
        assertEquals("改装计划", ((EditText) driver.top().findViewById(R.id.edit_share_et)).getText().toString());
    }

    @Test
    public void myLikesCommentsAndASharesCommentsPageOnAndRefreshFromTheTop() throws IOException {
        UserInfo c = other("openid-c", "老李");
        UserInfo d = other("openid-d", "老张");
        new AppDriver().signIn("openid-me", "老司机");
        UserInfo me = UserManager.getInstance().getUserInfo();
        int first = 0;
        for (int i = 1; i <= 12; i++) {
            int id = publish(me, "第" + i + "条");
            // first keeps the id of the first share. Every comment goes on that share, while c
            // likes each of the twelve.
            first = first == 0 ? id : first;
            service.getIsLikes(c.getLuyou_token(), c.getId(), id).execute();
            comment(c, "评论" + i, first);
        }
        AppDriver driver = start(false);
        ARouter.getInstance().build("/share/agrees").navigation();
        driver.settle();
        pull(driver, true);
        // Paging on shows all twelve likes.
        assertEquals(12, list(driver).getAdapter().getItemCount());
        service.getIsLikes(d.getLuyou_token(), d.getId(), first).execute();
        pull(driver, false);
        // Pulling from the top goes back to one page of 10, with d's new like in it.
        assertEquals(10, list(driver).getAdapter().getItemCount());
        assertTrue(driver.describe(), driver.describe().contains("老张"));
        driver.back();

        ARouter.getInstance().build("/share/comments").navigation();
        driver.settle();
        pull(driver, true);
        assertEquals(12, list(driver).getAdapter().getItemCount());
        comment(c, "新评论", first);
        pull(driver, false);
        assertEquals(10, list(driver).getAdapter().getItemCount());
        driver.click("回复");
        send(driver, "谢谢");
        // The newest row c got is the reply addressed to 老李.
        assertEquals("老李", service.getUserCommentLists(c.getLuyou_token(), c.getId(), 0).execute().body().getData()
                .get(0).getToNickname());

        // The share's page pages its comments on; a share gone meanwhile opens with no one to tap.
        driver.click("新评论");
        pull(driver, true);
        // 14 matches the twelve comments, 新评论 and the reply sent above.
        assertEquals(14, list(driver).getAdapter().getItemCount());
        driver.back();
        // The share holding every comment is deleted while its comments list stays open.
        service.deleteComent(me.getLuyou_token(), Integer.parseInt(me.getId()), first).execute();
        driver.click("新评论");
        driver.click(R.id.share_title_name);
        // With the share gone, the tap on its title leaves the share page on top.
        assertTrue(driver.top() instanceof com.syrezo.luyou.share.activities.ShareDetailActivity);
    }

    @Test
    public void myLikesAndCommentsReceivedListAndAReplyFromTheList() throws IOException {
        UserInfo c = other("openid-c", "老李");
        new AppDriver().signIn("openid-me", "老司机");
        UserInfo me = UserManager.getInstance().getUserInfo();
        int shareId = publish(me, "新车到了");
        // c likes and comments on my share before the app starts, so both lists load them.
        service.getIsLikes(c.getLuyou_token(), c.getId(), shareId).execute();
        comment(c, me, "comments", 0, 0, 0, shareId, "恭喜");
        AppDriver driver = start(false);

        ARouter.getInstance().build("/share/agrees").navigation();
        driver.settle();
        assertTrue(driver.describe(), driver.describe().contains("老李"));
        driver.back();
        ARouter.getInstance().build("/share/comments").navigation();
        driver.settle();
        assertTrue(driver.describe(), driver.describe().contains("老李 | "));
        assertTrue(driver.describe(), driver.describe().contains("恭喜"));
        driver.click("回复");
        send(driver, "谢谢");
        assertEquals("回复成功", driver.newToast());
        // A reply sent from the comments list reaches c as a row from 老司机.
        assertEquals(List.of("老司机:谢谢"), received(c));
    }
}
