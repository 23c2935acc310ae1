/*
 * Holds the key strings for small locally kept settings and flags, such as tag-setup flags, the
 * push token, user id and sig, mode switches, splash-ad state, per-kind notification counts and an
 * edit draft. Keeping each key as one constant means that code writing a setting and code reading
 * it use an identical string.
 */
package com.syrezo.luyou.common.model.conflag;

/**
 * Only static final fields and no instance state; the values are inlined into callers at compile
 * time.
 */
public class SpConflag {
    public static final String SP_WIDGET_START = "sp_widget_start_stop";           //微件-开启/停止状态
    public static final String SP_HAS_SETTED_INTEREST_TAG = "sp_has_setted_interest_tag";           //是否已经编辑过兴趣标签
    public static final String SP_HAS_SETTED_PERSONAL_TAG = "sp_has_setted_personal_tag";           //是否已经编辑过性格标签
    public static final String SP_PUSH_TOKEN = "sp_push_token";                                    //推送的token
    public static final String SP_USERID = "sp_userid";                                 //记录用户的ID
    public static final String SP_USESIG = "sp_usersig";                                 //记录用户的sig
    public static final String SP_SEX_MODE = "sp_sex_mode";                           //当前模式
    public static final String SP_VISITOR_MODE = "sp_visitor_mode";                    //游客模式
    public static final String SP_IMLOG = "sp_IMlog";                                   //IM聊天的本地存储
    /**
     * Unlike most keys here, this value has no sp_ prefix; the string itself is the key, so it is
     * used exactly as written.
     */
    public static final String NETWORCK_LINK = "netWrock_link";                        //网络连接
    public static final String SP_SAVED_STATE_EXIT_APP_FOR_SPLASH_AD="sp_saved_state_exit_app_for_splash_ad";  //广告-暂存APP是否退到后台标记
    public static final String SP_SAVED_SPLASH_AD_DATE="sp_saved_splash_ad_date";      //广告-暂存展示广告的日期
    /**
     * Five notification counters follow, each under its own key, so each notification kind keeps a
     * separate count.
     */
    public static final String SP_NOTIFICATION_MESSAGE_NUMBER="sp_notification_message_number";      //通知-消息
    public static final String SP_NOTIFICATION_NOTIFI_NUMBER="sp_notification_notifi_number";      //通知
    public static final String SP_NOTIFICATION_COMMENT_NUMBER="sp_notification_comment_number";      //通知-评论
    public static final String SP_NOTIFICATION_REPLAY_NUMBER="sp_notification_replay_number";      //通知-回复
    public static final String SP_NOTIFICATION_LINK_NUMBER="sp_notification_link_number";      //通知-点赞
    public static final String SP_KEY_WIDGET_HEARD = "sp_key_widget_heard";                        //微件-关键字
    public static final String SP_LOGOUT_APP_GID_DISMISS = "sp_logout_gid_dismiss";         //记录清除群数据，方式群员的离线推送
    public static final String SP_SERVER_PROTOCAL_EVER_SHOW="sp_server_protocal_ever_show";                 //服务协议是否已经展示过
    public static final String SP_EDIT_DRAFT_CACHE = "share_edit_draft_cache";        //编辑分享的草稿缓存
}
