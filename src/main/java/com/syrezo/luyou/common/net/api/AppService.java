/*
 * Declares the app's backend HTTP API as a Retrofit interface, so a Retrofit instance built on
 * BASE_URL can generate an implementation where each method becomes a request to one endpoint. The
 * annotations set the HTTP verb and the path. They also set how each argument travels: URL query
 * string, url-encoded form body, or multipart part. Most methods carry a user id and a "_token"
 * value. The endpoints cover login and profile, labels and tags, car groups, shared content with
 * comments and likes, notifications, ad banners, certification and payment orders. Nothing is sent
 * until the caller executes or enqueues the returned Call.
 */
package com.syrezo.luyou.common.net.api;

import com.syrezo.luyou.common.model.AgainUserSignBean;
import com.syrezo.luyou.common.model.CarBehaviours;
import com.syrezo.luyou.common.model.LabelBean;
import com.syrezo.luyou.common.model.LabelShareBean;
import com.syrezo.luyou.common.model.NotifyMessageInfo;
import com.syrezo.luyou.common.model.ReportClientInfo;
import com.syrezo.luyou.common.model.ResultBean;
import com.syrezo.luyou.common.model.Ticket;
import com.syrezo.luyou.common.model.UploadAnswerResult;
import com.syrezo.luyou.common.model.UserLoginResult;
import com.syrezo.luyou.common.model.gdlocation.CommentReplayBean;
import com.syrezo.luyou.common.model.luyouad.AdBannerBean;
import com.syrezo.luyou.common.model.luyouad.Ads;
import com.syrezo.luyou.common.model.luyouim.AddFriendTime;
import com.syrezo.luyou.common.model.luyouim.FindGroupBean;
import com.syrezo.luyou.common.model.luyouim.FindGroupListBean;
import com.syrezo.luyou.common.model.luyouim.FixNickBean;
import com.syrezo.luyou.common.model.luyouim.GetTencent_Id;
import com.syrezo.luyou.common.model.luyouim.Luyou;
import com.syrezo.luyou.common.model.luyouim.ModifyGroupResult;
import com.syrezo.luyou.common.model.luyouim.SearchGroupResult;
import com.syrezo.luyou.common.model.luyouim.UserFriendOnline;
import com.syrezo.luyou.common.model.share.AgreeInfo;
import com.syrezo.luyou.common.model.share.CommentBean;
import com.syrezo.luyou.common.model.share.CommentInfo;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.model.share.ShareInfoBean;
import com.syrezo.luyou.common.model.share.ShareInforStaggeredIData;
import com.syrezo.luyou.common.model.usercenter.AliPayOrderInfo;
import com.syrezo.luyou.common.model.usercenter.CertificationResult;
import com.syrezo.luyou.common.model.usercenter.FeedbackInfo;
import com.syrezo.luyou.common.model.usercenter.InterestTag;
import com.syrezo.luyou.common.model.usercenter.LabelUpResponseBean;
import com.syrezo.luyou.common.model.usercenter.LicenseResult;
import com.syrezo.luyou.common.model.usercenter.MatchingEntity;
import com.syrezo.luyou.common.model.usercenter.ModifyAvatarResutlt;
import com.syrezo.luyou.common.model.usercenter.ModifyNameResult;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;
import com.syrezo.luyou.common.model.usercenter.PersonalTag;
import com.syrezo.luyou.common.model.usercenter.PreferCarInfo;
import com.syrezo.luyou.common.model.usercenter.RegisterUserSexEntity;
import com.syrezo.luyou.common.model.usercenter.ScreenListInfo;
import com.syrezo.luyou.common.model.usercenter.TrendBean;
import com.syrezo.luyou.common.model.usercenter.UploadPhotoResult;
import com.syrezo.luyou.common.model.usercenter.UserSexDescribeEntity;
import com.syrezo.luyou.common.model.usercenter.VersionInfo;
import com.syrezo.luyou.common.model.usercenter.WXOrderInfo;
import com.syrezo.luyou.common.net.NetStringUtil;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each method only builds a request. The returned Call runs once, synchronously via execute() or
 * asynchronously via enqueue(), and a Call must be cloned to send the same request again. Several
 * endpoints are reached by more than one method with different argument sets. Examples are
 * api/v1/login, api/v1/user/getPersonal, api/v1/user/fixNickname, api/v1/findGroup,
 * api/v1/modifyGroupInfo and api/v1/screens, so a change to one endpoint may need to be mirrored
 * in each method that targets it.
 */
public interface AppService {

    /**
     * Interface fields are implicitly public static final, so this is read once from
     * NetStringUtil.DQD_BASE1 when the interface is initialised. Retrofit's builder rejects a base
     * URL with a path that does not end in "/". Paths without a leading slash are appended to that
     * base path. Paths that start with "/", such as "/api/v1/user/DeleteLabel",
     * "/api/v1/user/SelectUserLabel" and "/api/v1/pay/WxAppOrder", replace the whole base path and
     * resolve from the host root.
     */
    String BASE_URL = NetStringUtil.DQD_BASE1;

    @GET("index.json")
    public Call<String> getIndex(@Query("areaCode") String code);

    /**
     * 修改姓名
     */
    @FormUrlEncoded
    @POST("api/v1/user/fixNickname")
    public Call<ModifyNameResult> modifyNickname(@Field("id") String id, @Field("nickname") String nickname);

    /**
     * 上传、更换头像接口
     */
    @Multipart
    @POST("api/v1/user/fixAvatar")
    public Call<ModifyAvatarResutlt> modifyAvatar(@Query("id") String id, @Part MultipartBody.Part file);

    /**
     * 修复昵称等借口
     */
    @FormUrlEncoded
    @POST("api/v1/user/fixNickname")
    public Call<FixNickBean> fixNickName(@Field("_token") String token, @Field("id") String id, @Field("nickname") String nickname);

    /**
     * 响应标签
     */
    @FormUrlEncoded
    @POST("api/v1/user/SelectLabel")
    public Call<LabelUpResponseBean> uploadLabels(@Field("id") String userId, @Field("_token") String token, @Field("labelids[0]") String label1,
                                                  @Field("labelids[1]") String label2, @Field("labelids[2]") String label3,
                                                  @Field("labelids[3]") String label4, @Field("labelids[4]") String label5,
                                                  @Field("labelids[5]") String label6, @Field("labelids[6]") String label7,
                                                  @Field("labelids[7]") String label8);


    @FormUrlEncoded
    @POST("api/v1/user/FindGroups")
    public Call<FindGroupBean> findGroups(@Field("id") String user_id, @Field("_token") String token, @Field("city") String city);

    /**
     * This method and findListGroup send the same GET to api/v1/findGroup with the same three
     * query values, so their results cannot differ. Int arguments are written in decimal, for
     * example token "t", id 7, page 2 gives findGroup?_token=t&id=7&page=2.
     */
    @GET("api/v1/findGroup")
    public Call<FindGroupListBean> getUpUserOnLine(@Query("_token") String token, @Query("id") int userId, @Query("page") int page);

    //获取用户所在城市及群列表
    @GET("api/v1/findGroup")
    public Call<FindGroupListBean> findListGroup(@Query("_token") String token, @Query("id") int userId, @Query("page") int page);

    //获取用户在线状态
    @GET("api/v1/findFriendOnline")
    public Call<UserFriendOnline> getUserOnline(@Query("_token") String token, @Query("id") int userId);

    /**
     *  删除自定义标签(新)
     * */
    @FormUrlEncoded
    @POST("/api/v1/user/DeleteLabel")
    public Call<ResponseBody> deleteLabel(@Field("id") String userId, @Field("label_id") int label_id, @Field("_token") String token);

    /**
     *  删除截取的用户头像图片
     * */
    @FormUrlEncoded
    @POST("api/v1/delPhone")
    public Call<Object> deleteUserPhoto(@Field("id") String user_id);

    /**
     *  添加自定义标签(新)
     * */
    @FormUrlEncoded
    @POST("/api/v1/user/SelectUserLabel")
    public Call<ResponseBody> upLoadCustomLabel(@Field("id") String id, @Field("labelname") String labelname, @Field("_token") String token);

    /**
     *  获取所有主动标签
     * */
    @GET("api/v1/user/get_label")
    public Call<LabelBean> getAllLabel(@Query("_token") String token);

    /**
     * 上传截取的用户头像图片
     */
    @Multipart
    @POST("api/v1/uploadPhone")
    public Call<UploadPhotoResult> uploadUserPhoto(@Query("user_id") String user_id, @Part MultipartBody.Part file);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("api/v1/phoneToWxLogin")
    public Call<UserLoginResult> getWxLogin(@Field("_token") String token, @Field("userId") String userId, @Field("nickname") String nickname,
                                            @Field("headimgurl") String headimgurl, @Field("openid") String openid,
                                            @Field("unionid") String unionid, @Field("sex") int sex, @Field("country") String country, @Field("province") String province,
                                            @Field("city") String city, @Field("mapCountry") String mapCountry, @Field("mapProvince") String mapProvince,
                                            @Field("mapCity") String mapCity, @Field("mapDistrict") String mapDistrict);

    /**
     * 根据openid登录
     */
    @FormUrlEncoded
    @POST("api/v1/login")
    public Call<UserLoginResult> getYouUserInfo(@Field("openid") String openid);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/v1/login")
    public Call<UserLoginResult> getuserinfo(@Field("gid") String gid, @Field("openid") String openid, @Field("sex") int sex,
                                             @Field("country") String country, @Field("province") String province, @Field("city") String city,
                                             @Field("nickname") String nickname, @Field("avatar") String avatar,
                                             @Field("headimgurl") String headimgurl);

    /**
     * 获取用户详情
     */
    @FormUrlEncoded
    @POST("api/v1/user/getPersonal")
    public Call<PersonInfo> getPersonalInfo(@Field("id") String user_id, @Field("_token") String token, @Field("logoMark") String logoMark,
                                            @Field("version") String version);

    /**
     * 获取首页是否显示obd采集button
     */
    @FormUrlEncoded
    @POST("api/v1/destorySmembers")
    public Call<MatchingEntity> getDestorySmembers(@Field("_token") String token, @Query("user_id") String fromUserId);

    /**
     * 获取首页好友匹配按钮是否显示
     */
    @FormUrlEncoded
    @POST("api/v1/friendMatchs")
    public Call<MatchingEntity> getFriendMatching(@Field("_token") String token, @Query("user_id") String fromUserId);

    /**
     * 获取用户详情
     */
    @FormUrlEncoded
    @POST("api/v1/user/getPersonal")
    public Call<PersonInfo> getUserInfo(@Field("id") String user_id);

    /**
     * 检测车牌合法性
     */
    @Multipart
    @POST("api/v1/getOcrBrand")
    public Call<LicenseResult> putCarImg(@Part MultipartBody.Part file);

    /**
     * 提交认证车信息
     */
    @FormUrlEncoded
    @POST("api/v1/SummitLicense")
    public Call<ResultBean> putLicenseInfo(@Field("user_id") String user_id, @Field("brand") String brand,
                                           @Field("url") String url);

    /**
     * 匹配列表接口
     */
    @FormUrlEncoded
    @POST("api/v1/user/indexRecommend")
    public Call<Luyou> getLuyou(@Field("id") String id, @Field("_token") String token, @Field("logoMark") String logoMark);

    /**
     * 道路道友筛选
     */
    @FormUrlEncoded
    @POST("api/v1/user/luyouRecommends")
    public Call<Luyou> filterSex(@Field("id") String id, @Field("_token") String token, @Field("condition") String condition,
                                 @Field("logoMark") String logoMark);

    /**
     * 上传logo图
     */
    @Multipart
    @POST("api/v1/modifyGroupInfo")
    public Call<ModifyGroupResult> modifyGroupInfo(@Query("group_id") String group_id, @Part("faceurl") String faceUrl, @Query("group_name") String group_name);

    /**
     * 上传logo图
     */
    @Multipart
    @POST("api/v1/modifyGroupInfo")
    public Call<ModifyGroupResult> modifyGroupInfo(@Query("group_id") String group_id, @Part MultipartBody.Part file, @Query("group_name") String group_name);

    /**
     * 创建车友群
     */
    @Multipart
    @POST("api/v1/user/usergroupCreate")
    public Call<ResultBean> createGroup(@QueryMap Map<String, String> params, @Part MultipartBody.Part part);

    /**
     * 摇一摇添加车友群（头像为文件部分 avatar）
     */
    @Multipart
    @POST("api/v1/user/usergroupCreate")
    public Call<ResponseBody> createGroups(@Part("id") String id, @Part("_token") String token, @Part("groupname") String groupName,
                                           @Part("applyjoin") String applyJoin, @Part MultipartBody.Part file);

    /**
     * 查询群名
     */
    @FormUrlEncoded
    @POST("api/v1/searchAddGroup")
    public Call<SearchGroupResult> searchGroup(@Field("user_id") String user_id, @Field("group_id") String group_id);

    /**
     * 检查升级
     */
    @GET("api/v1/version")
    public Call<VersionInfo> checkVersion(@Query("_token") String _token, @Query("user_id") String user_id, @Query("type") int type);

    /**
     * 置换车辆
     */
    @FormUrlEncoded
    @POST("api/v1/changeCar")
    public Call<Object> replaceCar(@Field("id") String user_id);

    /**
     * 解锁更多认证
     */
    @FormUrlEncoded
    @POST("api/v1/moreCar")
    public Call<Object> moreCertification(@Field("id") String user_id);

    /**
     * 调整照片顺序
     */
    @FormUrlEncoded
    @POST("api/v1/changePhotoOrder")
    public Call<Object> orderImage(@Field("user_id") String user_id, @FieldMap Map<String, String> fields);

    /**
     * 添加好友
     */
    @FormUrlEncoded
    @POST("api/v1/user/RequestFriend")
    public Call<AddFriendTime> addFriend(@Field("id") String uid, @Field("_token") String token);

    /**
     * 加入所在城市的车友群
     */
    @FormUrlEncoded
    @POST("api/v1/user/addCarGroup")
    public Call<Void> addInitGroup(@Field("id") String uid, @Field("_token") String token, @Field("city") String city);

    /**
     * 获取是否能够添加好友
     */
    @FormUrlEncoded
    @POST("api/v1/user/IsAddFriend")
    public Call<AddFriendTime> getAddFriendNum(@Field("id") String uid, @Field("_token") String token);

    /**
     * 用户签名到云
     */
    @FormUrlEncoded
    @POST("api/v1/user/apiUserSign")
    Call<AgainUserSignBean> getUserSign(@Field("id") String id);

    /**
     * 获取微信二维码签名票据
     */
    @GET("api/v1/wechat/qrsignture ")
    Call<Ticket> getTicket();

    /**
     *
     * 广告位封面图展示
     *
     * */
    @GET("api/v1/advert/getPhoneAdvert")
    Call<Ads> getAd();

    /**
     * 获取用户性别列表
     */
    @GET("api/v1/sexList")
    Call<UserSexDescribeEntity> getUserSexList(@Query("_token") String _token);

    /**
     * 更新用户性别
     */
    @FormUrlEncoded
    @POST("api/v1/wxUpdateSex")
    Call<RegisterUserSexEntity> getUpdataUserSex(@Field("_token") String _token, @Field("user_id") int user_id,
                                                 @Field("sexId") int sexId, @Field("sexDescribe") String sexDescribe);

    /**
     * 微信登陆
     */
    @FormUrlEncoded
    @POST("api/v1/phoneSignIn")
    public Call<UserLoginResult> getUserSignInInfo(@Field("sex") int sex, @Field("country") String country, @Field("province") String province, @Field("city") String city,
                                                   @Field("mapProvince") String mapProvince, @Field("mapCity") String mapCity, @Field("mapDistrict") String mapDistrict,
                                                   @Field("nickname") String nickname, @Field("type") String type, @Field("openid") String openid, @Field("headimgurl") String headimgurl,
                                                   @Field("unionid") String unionid);

    /**
     * 更新用户昵称
     */
    @FormUrlEncoded
    @POST("api/v1/wxUpdateNickName")
    Call<RegisterUserSexEntity> getUpdataUserNickName(@Field("_token") String _token, @Field("user_id") int user_id,
                                                      @Field("nickname") String nickname);

    /**
     * 选择个性化标签
     */
    @FormUrlEncoded
    @POST("api/v1/addPersonalities")
    Call<UploadAnswerResult> uploadPersonalTags(@Field("_token") String _token, @Query("user_id") int user_id,
                                                @Field("person_ids[]") String[] person_id);


    /**
     * 获取个性化标签
     */
    @GET("api/v1/findPersonalities")
    Call<PersonalTag> getPersonalTags(@Query("_token") String _token, @Query("user_id") int user_id);

    /**
     * 提交回答
     */
    @FormUrlEncoded
    @POST("api/v1/answer")
    Call<UploadAnswerResult> uploadAnswer(@Field("_token") String _token, @Query("userId") String user_id,
                                          @Field("answer") String answer);

    /**
     * 选择偏好车型
     */
    @FormUrlEncoded
    @POST("api/v1/interest")
    Call<UploadAnswerResult> uploadInterestTags(@Field("_token") String _token, @Query("user_id") int user_id,
                                                @Field("interest_ids[]") String[] interestIds);


    /**
     * 获取兴趣列表
     */
    @GET("api/v1/interestList")
    Call<InterestTag> getInterestTags(@Query("_token") String _token, @Query("userId") String user_id);

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("api/v1/feedback")
    Call<UploadAnswerResult> uploadFeedback(@Field("_token") String _token, @Query("data") String data);

    /**
     * 获取反馈列表
     */
    @GET("api/v1/feedbackList")
    Call<FeedbackInfo> getFeedbackList(@Query("_token") String _token, @Query("user_id") String userId);

    /**
     * 广告banner
     */
    @GET("api/v1/adImgList")
    Call<AdBannerBean> getAdBannerBean(@Query("_token") String _token, @Query("type") int type);

    /**
     * 广告banner点击
     */
    @FormUrlEncoded
    @POST("api/v1/clickBanner")
    Call<AdBannerBean> getAdBannerClick(@Field("_token") String _token, @Field("id") int id, @Field("userId") int userId);

    /**
     * 获取标签列表
     */

    @GET("api/v1/tagList")
    Call<LabelShareBean> getLabelShareBean(@Query("_token") String _token);

    /**
     * 添加内容
     */
    @FormUrlEncoded
    @POST("api/v1/addShare")
    Call<EdiShareContentBean> getAddShareAndCache(@Field("_token") String _token, @Field("userId") String user_id, @Field("type") int type,
                                                  @Field("content") String content, @Field("contentId") int contentId, @Field("tagId[]") int[] tagIds, @Field("imgUrl[]") String[] urlImageName);

    /**
     * 获取标签分类
     */

    @GET("api/v1/shareTagList")
    Call<LabelShareBean> getShareTagList(@Query("_token") String _token);

    /**
     * 查询车友圈分享列表
     */
    @GET("api/v1/shareContents")
    Call<ShareInforStaggeredIData> getShareInInfoStaggered(@Query("_token") String _token, @Query("userId") String user_id,
                                                           @Query("type") String type, @Query("id") int id, @Query("tagId") int tagId);

    /**
     * 查询分享内容详情
     */
    @GET("api/v1/contentDetails")
    Call<ShareInfoBean> getShareInInfoBean(@Query("_token") String _token, @Query("userId") int user_id, @Query("shareContentsId") int id);

    /**
     * 点赞内容
     */
    @FormUrlEncoded
    @POST("api/v1/contentLikes")
    Call<EdiShareContentBean> getIsLikes(@Field("_token") String _token, @Field("userId") String userId, @Field("shareContentsId") int id);

    /**
     * A GET with both values in the query string, for example getIsContent("t", "5") requests
     * api/v1/isContent?_token=t&userId=5. The response is read as EdiShareContentBean, the same
     * result type used by addShare, contentLikes and userComments, so changes to that class affect
     * all four calls.
     */
    @GET("api/v1/isContent")
    Call<EdiShareContentBean> getIsContent(@Query("_token") String _token, @Query("userId") String user_id);

    /**
     * 删除分享内容
     */
    @FormUrlEncoded
    @POST("api/v1/delShare")
    Call<UploadAnswerResult> deleteComent(@Field("_token") String _token, @Query("userId") int userId, @Field("contentId") int id);

    /**
     * 查询评论列表
     */
    @GET("api/v1/commentLists")
    Call<CommentBean> getCommentList(@Query("_token") String _token, @Query("lastId") int lastId, @Query("contentId") int contentId);

    /**
     * 新增评论
     */
    @FormUrlEncoded
    @POST("api/v1/userComments")
    Call<EdiShareContentBean> getUserComments(@Field("_token") String _token, @Field("fromUserId") int fromUserId, @Field("fromNickname") String fromNickname,
                                              @Field("fromAvatar") String fromAvatar, @Field("toUserId") String toUserId, @Field("toNickname") String toNickname,
                                              @Field("type") String type, @Field("replayType") int replayType, @Field("replayId") int replayId,
                                              @Field("commentId") int commentId, @Field("contentId") int contentId, @Field("comment") String content);

    /**
     * 查询评论回复列表
     */
    @GET("api/v1/replayLists")
    Call<CommentReplayBean> getReplayLists(@Query("_token") String _token, @Query("lastId") int lastId, @Query("commentId") int commentId);

    /**
     * 查询点赞列表
     */
    @GET("api/v1/likeLists")
    Call<AgreeInfo> getLikeLists(@Query("_token") String _token, @Query("userId") String userId, @Query("lastId") int lastId);


    /**
     * 查询用户评论列表
     */
    @GET("api/v1/userCommentList")
    Call<CommentReplayBean> getUserCommentList(@Query("_token") String _token, @Query("userId") int userId, @Query("lastId") int lastId);

    /**
     * 查询动态列表（我的动态列表）
     */
    @GET("api/v1/dynamicLists")
    Call<TrendBean> getDynamicInfo(@Query("_token") String _token, @Query("userId") int userId, @Query("lastId") int lastId);


    /**
     * 查询用户评论列表
     */
    @GET("api/v1/userCommentLists")
    Call<CommentInfo> getUserCommentLists(@Query("_token") String _token, @Query("userId") String userId, @Query("lastId") int lastId);


    /**
     * 绑定设备id
     */
    @FormUrlEncoded
    @POST("api/v1/deviceInfo")
    public Call<ResultBean> getPushDeviceInfo(@Field("_token") String _token, @Query("userId") int userId, @Field("deviceToken") String deviceToken, @Field("type") String type);

    /**
     * 通知消息列表
     */
    @GET("api/v1/notifyList")
    Call<NotifyMessageInfo> getNotifyMessageInfo(@Query("_token") String _token, @Query("userId") int userId, @Query("lastId") int lastId);

    /**
     * 推送消息列表
     */
    @GET("api/v1/pushList")
    public Call<NotifyMessageInfo> getPushList(@Query("_token") String _token, @Query("userId") int userId, @Query("lastId") int lastId);

    /**
     * 获取偏好车型
     */
    @GET("api/v1/brandList")
    Call<PreferCarInfo> getPreferCarInfoLists(@Query("_token") String _token);


    /**
     * 获取筛选条件
     */
    @GET("api/v1/screenList")
    Call<ScreenListInfo> getScreenList(@Query("_token") String _token, @Query("user_id") int userId);

    /**
     * 更新用户筛选条件
     */
    @FormUrlEncoded
    @POST("api/v1/screens")
    Call<RegisterUserSexEntity> getUpdataScreens(@Field("_token") String _token, @Field("user_id") int userId, @Field("content") String content);

    /**
     * 道友保护功能
     */
    @FormUrlEncoded
    @POST("api/v1/screens")
    Call<MatchingEntity> setScreensService(@Field("_token") String _token, @Query("user_id") int userId, @Query("be_user_id") int be_userId, @Query("content") String content);

    /**
     * 获取下载地址
     */
    @GET("api/v1/Download")
    public Call<ResponseBody> getDownLoadUrl();

    /**
     * 获取tencent_id 在融云中的id
     */
    @FormUrlEncoded
    @POST("api/v1/getGroupId")
    public Call<GetTencent_Id> getTencent_Id(@Field("tencent_id") String tencentId);

    /**
     * 上报客户端信息
     */
    @FormUrlEncoded
    @POST("api/v1/reportClientInfo")
    public Call<ReportClientInfo> getReportClientInfo(@Field("_token") String _token, @Field("user_id") String user_id,
                                                      @Field("mapProvince") String mapProvince, @Field("mapCity") String mapCity,
                                                      @Field("mapDistrict") String mapDistrict, @Field("clientType") String clientType,
                                                      @Field("clientVersion") String clientVersion, @Field("carTypeCode") String carTypeCode);

    /**
     * 记录用户操作日志
     */
    @FormUrlEncoded
    @POST("api/v1/car/carBehaviours")
    public Call<CarBehaviours> carBehaviours(@Field("user_id") String user_id, @Field("behaviour_code") String behaviour_code,
                                             @Field("behaviour_description") String behaviour_description,
                                             @Field("car_version") String car_version, @Field("gid") String gid);

    /**
     * 查询证件审核状态
     */
    @FormUrlEncoded
    @POST("api/v1/licenseStatus")
    public Call<CertificationResult> getCertificationResult(@Field("user_id") String user_id);

    /**
     * 拉取支付宝订单
     */
    @FormUrlEncoded
    @POST("api/v1/pay/AlipayAppOrder")
    Call<AliPayOrderInfo> getAliPayOrderInfo(@Field("id") String user_id, @Field("ordertype") int ordertype, @Field("_token") String token);

    /**
     * 拉取微信支付订单
     */
    @FormUrlEncoded
    @POST("/api/v1/pay/WxAppOrder")
    Call<WXOrderInfo> getWechatPayOrder(@Field("id") String user_id, @Field("ordertype") int ordertype, @Field("_token") String token);

}
