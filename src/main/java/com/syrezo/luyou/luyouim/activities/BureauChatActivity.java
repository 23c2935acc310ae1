package com.syrezo.luyou.luyouim.activities;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 匹配成功后与对方的聊天（extra "chatInfo" 为对方），即普通的单聊
 */
@Route(path = "/luyouim/bureau/chat")
public class BureauChatActivity extends ChatActivity {
}
