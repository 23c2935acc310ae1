/*
 * Holds string constants shared across the app: screen path strings, each slash-separated with a
 * first segment naming a feature group, followed by a few plain key strings. No code here reads
 * them. They give every caller one spelling to share, so a screen's path and each place that names
 * it stay equal when one constant is edited. The fields are static final Strings with constant
 * initializers, so Java inlines their values into callers at compile time, and a changed value
 * only reaches callers that are recompiled.
 */
package com.syrezo.luyou.common.model.conflag;

/**
 * Only static final fields and no instance state, so it never needs to be instantiated.
 */
public class RoutePuthConflag {
    /**
     * The app-level screens (login, splash and main) sit under /main.
     */
    public static final String APP_LOGING_ACTIVITY      ="/main/login";         //登录
    public static final String APP_SPLASH_ACTIVITY      ="/main/splash";        //欢迎
    public static final String APP_MAIN_ACTIVITY        ="/main/main";          //主界面

    /**
     * Share group: each path begins with /share and names one screen for a user's own shares,
     * recommendations, a single share's detail, its likes, its comments or editing.
     */
    public static final String SHARE_SHAREUSERINFO_ACTIVITY ="/share/shareuserinfo";    //分享中自己的分享
    public static final String SHARE_RECOMMENDINFO_ACTIVITY ="/share/recommend";        //分享中推荐的分享
    public static final String SHARE_SHAREDETAIL_ACTIVITY ="/share/sharedetail";        //具体分享详情
    public static final String SHARE_AGREES_ACTIVITY ="/share/agrees";                  //点赞列表
    public static final String SHARE_COMMENTS_ACTIVITY ="/share/comments";              //评论列表
    public static final String SHARE_EDITSHARE_ACTIVITY ="/share/editshare";            //编辑分享

    /**
     * User-center group under /users. Constants are told apart only by their string values, so
     * giving two names the same value would make them name one path.
     */
    public static final String USERS_USERPROFILE_ACTIVITY ="/users/userprofile";        //个人中心
    public static final String USERS_EDITPERSONINFO_ACTIVITY ="/users/editpersoninfo";  //编辑个人信息
    public static final String USERS_INTERESTTAGS_ACTIVITY ="/users/interesttags";      //兴趣标签
    public static final String USERS_PREFERCARS_ACTIVITY ="/users/prefercars";          //车型选择
    public static final String USERS_PERSONALTAGS_ACTIVITY ="/users/personaltags";      //个性标签选择
    public static final String USERS_NOVICE_ACTIVITY ="/users/novice";                  //新手入门
    public static final String USERS_QUESTIONS_ACTIVITY ="/users/questions";            //常见问题
    public static final String USERS_FEEDBACK_ACTIVITY ="/users/feedback";              //意见反馈
    public static final String USERS_DOWNLOADAPP_ACTIVITY ="/users/downloadapp";        //邀请好友
    public static final String USERS_QRCODE_ACTIVITY ="/users/qrcode";                  //我的二维码
    public static final String USERS_ABOUT_ACTIVITY ="/users/about";                    //关于路有
    public static final String USERS_PAY_ACTIVITY ="/users/pay";                        //支付
    public static final String USERS_VEHICLECERTIFICATION_ACTIVITY ="/users/vehiclecertification";        //车辆认证
    public static final String USERS_MORE_OPER_ACTIVITY ="/users/moreoper";             //更多功能
    public static final String USERS_VIPPURCHASE_ACTIVITY ="/users/vippurchase";        //会员购买页面

    /**
     * Messaging group under /luyouim, covering chat, friends, groups, video chat, and video
     * recording and preview.
     */
    public static final String LUYOUIM_CONTACT_ACTIVITY ="/luyouim/contact";        //消息
    public static final String LUYOUIM_CHAT_ACTIVITY ="/luyouim/chat";        //朋友聊天对话
    public static final String LUYOUIM_GROUPMEMBER_ACTIVITY ="/luyouim/groupMember";    //群成员
    public static final String LUYOUIM_ADDFRIEND_ACTIVITY ="/luyouim/addfriend";        //添加朋友
    public static final String LUYOUIM_FRIENDSHIPHANDLE_ACTIVITY ="/luyouim/friendshiphandle";        //通过申请添加好友的页面
    public static final String LUYOUIM_FINDGROUP_ACTIVITY ="/luyouim/findgroup";        //添加找到的群
    public static final String LUYOUIM_ADDUSERINFO_ACTIVITY ="/luyouim/adduserinfo";    //添加好友时的前置页
    public static final String LUYOUIM_FRIENDSHIPMANAGEMESSAGE_ACTIVITY ="/luyouim/friendshipmanagemessage";//客户的好友管理页
    public static final String LUYOUIM_CREATEGROUP_ACTIVITY ="/luyouim/creategroup";//普通创建群组页
    public static final String LUYOUIM_VIPCREATEGROUP_ACTIVITY ="/luyouim/vipcreategroup";//VIP创建群组页
    public static final String LUYOUIM_GROUPMANAGEMESSAGE_ACTIVITY ="/luyouim/groupmanagemessage";//群信息管理页
    public static final String LUYOUIM_GROUPCONTACTLIST_ACTIVITY ="/luyouim/groupcontactlist";//群通讯录
    public static final String LUYOUIM_USERDELETEFRIEND_ACTIVITY ="/luyouim/userdeletefriend";//删除好友页
    public static final String LUYOUIM_MODIFYGROUP_ACTIVITY ="/luyouim/modifygroup";//修改群信息页
    public static final String LUYOUIM_GROUPSEARCH_ACTIVITY ="/luyouim/groupsearch";//查找群组页
    public static final String LUYOUIM_VIDEO_ACTIVITY ="/luyouim/video";                //视频聊天
    public static final String LUYOUIM_TCVIDEOPREVIEW_ACTIVITY ="/luyouim/tcvideopreview";  //腾讯视频预览编辑界面
    public static final String LUYOUIM_TCVIDEORECORD_ACTIVITY ="/luyouim/tcvideorecord";    //腾讯视频录制界面

    /**
     * This path's first segment is /usercenter, although the constant sits among the COMMON_
     * entries; callers get the string, not the name.
     */
    public static final String COMMON_FIND_ACTIVITY ="/usercenter/find";                //搜索页
    public static final String COMMON_IMAGEPREVIEW_ACTIVITY ="/common/imagepreview";    //图片预览
    public static final String COMMON_IMAGEVIEW_ACTIVITY ="/common/imageview";          //单张图片预览
    public static final String COMMON_DIALOG_ACTIVITY ="/common/dialog";                //通用Dialog
    public static final String COMMON_REGISTERTI_ACTIVITY = "/common/register";        //第三方直接注册时的判断跳转页面

    public static final String PUSHNOTIFY_PUSHANDNOTIFY_ACTIVITY = "/pushnotify/pushandnotify";  //接收推送

    /**
     * These paths nest one level deeper, under /luyouim/bureau. The main page's last segment is
     * written in upper case as MAIN, and the string is used exactly as spelled.
     */
    public static final String LUYOU_BUREAU_MAIN_ACTIVITY = "/luyouim/bureau/MAIN";   //局长跳转到统计的主页面
    public static final String LUYOU_BUREAU_ENTRY_ACTIVITY = "/luyouim/bureau/entry";    //进入充值界面
    public static final String LUYOU_BUREAU_REGISTER_ACTIVITY = "/luyouim/bureau/register";//进入局长圈构建界面
    public static final String LUYOU_BUREAU_CHATVIRTUAL_ACTIVITY = "/luyouim/bureau/chatVirtual";            //进入虚拟身份界面
    public static final String LUYOU_BUREAU_CHAT_ACTIVITY = "/luyouim/bureau/chat";                //进虚拟身份认证界面
    /**
     * The ad screen has its own /luyouad group.
     */
    public static final String LUYOUAD_AD_ACTIVITY = "/luyouad/ad";                                    //进入广告展示界面


    /**
     * From here the values have no leading slash, so they are key names rather than paths. Their
     * mixed case styles are part of each value.
     */
    public static final String TYPE_FLAG = "type_flag";
    public static final String CHAT_INFO = "chatInfo";
    public static final String CHAT_IDENTIFY = "identify";
    public static final String SHAREDETAIL_INFO = "shareDetaileInfo";
    public static final String REGISTERSEX_INFO = "RegisterSexInfo";
    public static final String FLAG_LOGOUTDIALOG = "DialogLogout";
}
