package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.luyouim.activities.ChatActivity;
import com.syrezo.luyou.server.LuyouServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * Chat with a friend: history, sending, receiving, read marks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    @After
    public void signOut() throws IOException {
        UserManager.getInstance().setUserInfo(null);
        LuyouServer.start();
    }

    private static int shownMessages(AppDriver driver) {
        return ((RecyclerView) driver.top().findViewById(R.id.data_list)).getAdapter().getItemCount();
    }

    @Test
    public void aChatShowsTheHistorySendsAndReceives() {
        AppDriver driver = MessageTabTest.startWithAFriendsMessage();
        String me = UserManager.getInstance().getUserInfo().getId();
        driver.click(MessageTabTest.list(driver).getChildAt(3).findViewById(R.id.conversation_item));

        assertTrue(driver.top() instanceof ChatActivity);
        assertTrue(driver.describe(), driver.describe().contains("小王"));
        assertTrue(driver.describe(), driver.describe().contains("周末去自驾吗"));
        // Opening the chat reads it.
        assertEquals(0, ImServiceStandIn.get().unreadCount(me, TIMConversationType.C2C, MessageTabTest.FRIEND));

        ((EditText) driver.top().findViewById(R.id.chat_input_edit)).setText("好啊，去哪");
        driver.click("发送");
        assertEquals(2, shownMessages(driver));
        List<TIMMessage> theirs = ImServiceStandIn.get().getMessages(MessageTabTest.FRIEND, TIMConversationType.C2C, me);
        assertEquals("好啊，去哪", ((TIMTextElem) theirs.get(theirs.size() - 1).getElement(0)).getText());
        assertEquals(1, ImServiceStandIn.get().unreadCount(MessageTabTest.FRIEND, TIMConversationType.C2C, me));

        ImServiceStandIn.get().sendText(MessageTabTest.FRIEND, me, TIMConversationType.C2C, "去千岛湖");
        driver.settle();
        assertEquals(3, shownMessages(driver));
        assertTrue(driver.describe(), driver.describe().contains("去千岛湖"));
        assertEquals(0, ImServiceStandIn.get().unreadCount(me, TIMConversationType.C2C, MessageTabTest.FRIEND));

        driver.back();
        assertTrue(driver.describe(), driver.describe().contains("去千岛湖"));
    }
}
