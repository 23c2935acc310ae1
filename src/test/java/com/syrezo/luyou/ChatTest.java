/*
 * Robolectric tests that drive the app through AppDriver from the message tab into a one-to-one
 * chat with MessageTabTest.FRIEND. ImServiceStandIn.get() plays the friend's side: it injects the
 * friend's texts, reports unread counts and returns what the friend received. The helpers open the
 * chat, count shown messages and read the friend's latest received element, so the tests can check
 * the screen and the service side by side.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.utils.MediaUtil;
import com.syrezo.luyou.sdk.audiotransform.LameMp3Manager;
import com.syrezo.luyou.luyouim.activities.ChatActivity;
import com.syrezo.luyou.luyouim.model.CustomMessage;
import com.syrezo.luyou.luyouim.viewholder.ChatBaseViewHolder;
import com.syrezo.luyou.server.LuyouServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * Chat with a friend: history, sending, receiving, read marks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Runs once, before any test in the class, so every test can sign in and exchange
        // messages.
        LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        // Clears the signed-in user, so the next test cannot inherit this one's session; the
        // server is then started again.
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    private static int shownMessages(AppDriver driver) {
        // The adapter's item count includes rows that are not laid out, so messages scrolled out
        // of view still count.
        return ((RecyclerView) driver.top().findViewById(R.id.data_list)).getAdapter().getItemCount();
    }

    private static AppDriver openChat() {
        AppDriver driver = MessageTabTest.startWithAFriendsMessage();
        // Child index 3 is where startWithAFriendsMessage leaves the friend's conversation row; if
        // that list's order changes, this opens the wrong chat.
        driver.click(MessageTabTest.list(driver).getChildAt(3).findViewById(R.id.conversation_item));
        return driver;
    }

    /** The friend's last message from this user. */
    private static TIMElem lastReceived() {
        // Reads the friend's side of the conversation with the current user and takes the first
        // element of its newest message; it throws if the friend has received nothing.
        String me = UserManager.getInstance().getUserInfo().getId();
        List<TIMMessage> theirs = ImServiceStandIn.get().getMessages(MessageTabTest.FRIEND, TIMConversationType.C2C, me);
        return theirs.get(theirs.size() - 1).getElement(0);
    }

    @Test
    public void aFriendsTextShowsWholeInItsBubble() {
        AppDriver driver = openChat();
        // Child 0 is the first laid-out row, the friend's opening message.
        View text = ((RecyclerView) driver.top().findViewById(R.id.data_list)).getChildAt(0)
                .findViewById(R.id.text_message_left_tt);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(text.getGlobalVisibleRect(shown));
        // The visible rectangle matches the view's width only when no part of the text is clipped.
        assertEquals(text.getWidth(), shown.width());
    }

    @Test
    public void olderMessagesComeOnPullDown() {
        AppDriver driver = MessageTabTest.startWithAFriendsMessage();
        String me = UserManager.getInstance().getUserInfo().getId();
        // Together with the message from startWithAFriendsMessage and the one below, the friend
        // sends 1 + 24 + 1 = 26 texts.
        for (int i = 1; i <= 24; i++) {
            ImServiceStandIn.get().sendText(MessageTabTest.FRIEND, me, TIMConversationType.C2C, "路况 " + i);
        }
        ImServiceStandIn.get().sendText(MessageTabTest.FRIEND, me, TIMConversationType.C2C, "好久不见");
        driver.settle();
        driver.click(MessageTabTest.list(driver).getChildAt(3).findViewById(R.id.conversation_item));

        RecyclerView list = driver.top().findViewById(R.id.data_list);
        // Opening the chat loads only the newest page of 20.
        assertEquals(20, shownMessages(driver));
        // The oldest shown message has the time above it, the next one within five minutes not.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // A 20000-pixel-tall layout gives all 20 rows a view holder;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.layout(0, 0, 320, 20000);
        assertEquals(View.VISIBLE, ((ChatBaseViewHolder) list.findViewHolderForAdapterPosition(0)).systemMessage.getVisibility());
        assertEquals(View.GONE, ((ChatBaseViewHolder) list.findViewHolderForAdapterPosition(1)).systemMessage.getVisibility());

        list.scrollToPosition(0);
        driver.settle();
        // Scrolling to the top comes first so the 300-pixel downward drag on the refresh layout
        // reads as a pull for older messages, which loads the remaining 6 of 26.
        driver.drag(driver.top().findViewById(R.id.swip_freshlayout), 0, 300);
        assertEquals(26, shownMessages(driver));
    }

    @Test
    public void aPictureAndAFileAreSent() throws IOException {
        AppDriver driver = openChat();
        File picture = driver.picture("road.png");

        driver.click("更多");
        driver.click("相册");
        // The gallery choice asks another app for content; answerOtherApp returns the picture's
        // file URI to the chat.
        assertEquals(Intent.ACTION_GET_CONTENT, driver.otherAppRequest().getAction());
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Two rows: the friend's opening message plus the sent picture.
        assertEquals(2, shownMessages(driver));
        assertEquals(TIMElemType.Image, lastReceived().getType());
        // The image element must point to a file that really exists on disk, not only carry a URI.
        assertTrue(new File(((TIMImageElem) lastReceived()).getPath()).exists());

        // The more panel stays open.
        driver.click("文件");
        // The same picture file is sent again, this time as a file message, and keeps its name.
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(TIMElemType.File, lastReceived().getType());
        assertEquals("road.png", ((TIMFileElem) lastReceived()).getFileName());
        assertTrue(driver.describe(), driver.describe().contains("[文件]road.png"));
    }

    @Test
    public void aRecordedVideoIsSentAndPlaysOnATap() throws IOException {
        AppDriver driver = openChat();
        driver.click("更多");
        driver.click("视频");
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, driver.otherAppRequest().getAction());
        File video = driver.video("drive.mp4");
        driver.answerOtherApp(Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(video), "video/mp4"));
        assertEquals(2, shownMessages(driver));
        // The friend receives the capture's own path unchanged.
        assertEquals(video.getPath(), ((TIMVideoElem) lastReceived()).getVideoPath());

        // Tapping the video label in the list starts playback of that same path.
        driver.click("[视频]");
        assertEquals(video.getPath(), ShareTest.playing(driver));
    }

    @Test
    public void aVoiceMessageIsRecordedSentAndPlayed() throws Exception {
        AppDriver driver = openChat();
        driver.click("语音");
        View talk = driver.top().findViewById(R.id.chat_input_hold_to_talk);
        long time = SystemClock.uptimeMillis();
        // Pressing the hold-to-talk view starts recording; both events share one downTime so the
        // later lift belongs to the same gesture.
        talk.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        driver.settle();
        // The microphone's part: what it recorded lands in the file the recorder was given.
        java.lang.reflect.Field recorderField = LameMp3Manager.class.getDeclaredField("mRecorder");
        recorderField.setAccessible(true);
        File recording = new File(shadowOf((MediaRecorder) recorderField.get(LameMp3Manager.instance)).getOutputPath());
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // 2048 zero bytes give the output file content.
            out.write(new byte[2048]);
        }
        driver.waitFor(Duration.ofSeconds(3));
        // The lift comes three seconds after the press by both the driver's clock and the event
        // time.
        talk.dispatchTouchEvent(MotionEvent.obtain(time, time + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        driver.settle();

        TIMSoundElem sound = (TIMSoundElem) lastReceived();
        // The sent sound element is expected to last 4, and the list shows it as 4 ''.
        assertEquals(4, sound.getDuration());
        assertTrue(driver.describe(), driver.describe().contains("4 ''"));

        // The device's part: the player can read any file, four seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The voice bubble on the right is the user's own message.
        driver.click(driver.top().findViewById(R.id.voice_message_right_ll));
        assertTrue(MediaUtil.getInstance().isPlayMediaPlay());
    }

    @Test
    public void aChatShowsTheHistorySendsAndReceives() {
        AppDriver driver = openChat();
        String me = UserManager.getInstance().getUserInfo().getId();

        assertTrue(driver.top() instanceof ChatActivity);
        assertTrue(driver.describe(), driver.describe().contains("小王"));
        assertTrue(driver.describe(), driver.describe().contains("周末去自驾吗"));
        // Opening the chat reads it.
        assertEquals(0, ImServiceStandIn.get().unreadCount(me, TIMConversationType.C2C, MessageTabTest.FRIEND));

        // The friend is on another device: typing reaches it as an online notice.
        List<TIMMessage> theirDevice = new java.util.ArrayList<>();
        // Every message delivered to the friend while online is collected in theirDevice.
        ImServiceStandIn.get().setDevice(MessageTabTest.FRIEND, theirDevice::add);
        ((EditText) driver.top().findViewById(R.id.chat_input_edit)).setText("好啊，去哪");
        driver.settle();
        // Typing alone, before sending, delivers a TYPING notice as the first message.
        assertEquals(CustomMessage.Type.TYPING, new CustomMessage(theirDevice.get(0)).getType());
        driver.click("发送");
        // The friend's opening message plus the one just sent.
        assertEquals(2, shownMessages(driver));
        List<TIMMessage> theirs = ImServiceStandIn.get().getMessages(MessageTabTest.FRIEND, TIMConversationType.C2C, me);
        assertEquals("好啊，去哪", ((TIMTextElem) theirs.get(theirs.size() - 1).getElement(0)).getText());
        // The friend has not opened the chat, so the sent text stays unread on that side.
        assertEquals(1, ImServiceStandIn.get().unreadCount(MessageTabTest.FRIEND, TIMConversationType.C2C, me));

        ImServiceStandIn.get().sendText(MessageTabTest.FRIEND, me, TIMConversationType.C2C, "去千岛湖");
        driver.settle();
        assertEquals(3, shownMessages(driver));
        assertTrue(driver.describe(), driver.describe().contains("去千岛湖"));
        // A message arriving while the chat is open is shown and marked read at once.
        assertEquals(0, ImServiceStandIn.get().unreadCount(me, TIMConversationType.C2C, MessageTabTest.FRIEND));

        driver.back();
        // Back on the message tab, the conversation's preview now shows the newest text.
        assertTrue(driver.describe(), driver.describe().contains("去千岛湖"));
    }
}
