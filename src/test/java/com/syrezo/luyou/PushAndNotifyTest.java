/*
 * Robolectric tests of PushNotifyListActivity, which lists push messages or notices from
 * LuyouServer, loads a further page on a pull-up and reloads the first page on a pull-down. They
 * also cover the empty-list tip, opening a row's link, and PushAndNotifyManager's messages kept on
 * the phone with their unread flag. openList signs in and opens the list by route with its from
 * value: 1 gives the push list and 2 the notice list. The server is reset after each test, so
 * edits to its notices do not carry over.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.luyouim.PushAndNotifyInfo;
import com.syrezo.luyou.common.utils.PushAndNotifyManager;
import com.syrezo.luyou.luyouad.activities.AdActivity;
import com.syrezo.luyou.pushnotify.activities.PushNotifyListActivity;
import com.syrezo.luyou.server.LuyouServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

/**
 * The push and notice lists from the server, their paging, and the messages kept on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndNotifyTest {

    private static LuyouServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LuyouServer.start();
    }

    @After
    public void signOut() {
        UserManager.getInstance().setUserInfo(null);
        server.reset();
    }

    private static AppDriver openList(int from) {
        AppDriver driver = new AppDriver();
        // The splash starts the app before the sign-in; the list is then opened by its route with
        // the from value.
        driver.launch(SplashActivity.class);
        driver.signIn("openid-7", "车友7");
        ARouter.getInstance().build("/pushnotify/pushandnotify").withInt("from", from).navigation();
        driver.settle();
        assertTrue(driver.top() instanceof PushNotifyListActivity);
        return driver;
    }

    private static RecyclerView list(AppDriver driver) {
        return driver.top().findViewById(R.id.data_list);
    }

    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring and laying out at a fixed 320 by 4000 makes the row at the scrolled position
        // exist, so its view holder can be found and its title read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_push_title)).getText().toString();
    }

    @Test
    public void thePushListPagesThroughTheServersMessages() {
        AppDriver driver = openList(1);
        RecyclerView list = list(driver);
        assertTrue(driver.describe(), driver.describe().contains("推送消息"));
        // The first page holds 10 of the server's messages, newest first.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("路友周报 第12期", title(list, 0));
        View refresh = driver.top().findViewById(R.id.swip_freshlayout);

        list.scrollToPosition(9);
        int[] told = AppDriver.rowsTold(list);
        // Dragging up at the last row loads the next page; the list grows to 12, told[0] is
        // expected to be 2, and the oldest issue comes last.
        driver.drag(refresh, 0, -300);
        driver.waitFor(Duration.ofSeconds(3));
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(2, told[0]);
        assertEquals("路友周报 第1期", title(list, 11));

        list.scrollToPosition(0);
        // Dragging down at the top reloads only the first page, so the list goes back to 10 rows.
        driver.drag(refresh, 0, 300);
        driver.waitFor(Duration.ofSeconds(1));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("路友周报 第12期", title(list, 0));
    }

    @Test
    public void aVisitorSeesThePushAndNoticeListsFromTheMessageTab() {
        AppDriver driver = SplashTest.firstStart();
        driver.waitFor(Duration.ofSeconds(6));
        // Both lists are reachable from the Message tab after choosing to look around without
        // signing in.
        driver.click("先随便看看");
        driver.click("消息");
        driver.click("推送消息");
        assertEquals(10, list(driver).getAdapter().getItemCount());
        driver.back();
        driver.click("通知消息");
        assertEquals(server.notices.size(), list(driver).getAdapter().getItemCount());
    }

    @Test
    public void aRowWithALinkOpensItsPage() {
        AppDriver driver = openList(1);
        RecyclerView list = list(driver);
        // Called only to lay out row 1; a tap on that row keeps the list on top, while row 0 opens
        // its link in AdActivity.
        title(list, 1);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.settle();
        assertTrue(driver.top() instanceof PushNotifyListActivity);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        assertTrue(driver.top() instanceof AdActivity);
        assertEquals("http://app-host.example/weekly/12",
                shadowOf((WebView) driver.top().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyNoticeListShowsItsTip() {
        // The notices are cleared before the list opens, so its first load is empty and the tip
        // shows.
        server.notices.clear();
        AppDriver driver = openList(2);
        assertEquals(0, list(driver).getAdapter().getItemCount());
        TextView tip = driver.top().findViewById(R.id.tv_no_data_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("暂无通知消息", tip.getText().toString());
    }

    @Test
    public void theLatestMessageStaysUnreadUntilMarkedRead() {
        // The driver is created only so the app exists for the manager to use.
        new AppDriver();
        PushAndNotifyManager manager = PushAndNotifyManager.getInstance();
        int push = PushAndNotifyManager.FROM_PUSH_ENTRY;
        assertNull(manager.getLastMessageInfo(push));
        // Before initData there is no latest message and nothing counts as changed.
        assertFalse(manager.isDataChanged(push));

        // initData stores 3 push messages and 6 notices and marks the push side changed until
        // setDataReaded.
        manager.initData();
        PushAndNotifyInfo first = manager.getLastMessageInfo(push);
        assertEquals(3, manager.getPushInfos(push).size());
        assertEquals(6, manager.getPushInfos(PushAndNotifyManager.FROM_NOTIFY_ENTRY).size());
        assertTrue(manager.isDataChanged(push));

        manager.setDataReaded(push);
        assertFalse(manager.isDataChanged(push));

        // Deleting the latest message marks the push side changed again and leaves 2.
        manager.deletePushInfo(first, push);
        manager.getLastMessageInfo(push);
        assertEquals(2, manager.getPushInfos(push).size());
        assertTrue(manager.isDataChanged(push));
        // A second start does not store the first messages again.
        manager.initData();
        assertEquals(2, manager.getPushInfos(push).size());

        // A message stored after the first ones is the latest, and unread.
        manager.setDataReaded(push);
        PushAndNotifyInfo newest = new PushAndNotifyInfo("9", 0, "新消息", "", "", "");
        // A message added after the read mark becomes the latest and marks the push side unread
        // again.
        manager.addPushInfo(newest, push);
        assertEquals(newest, manager.getLastMessageInfo(push));
        assertTrue(manager.isDataChanged(push));
    }
}
