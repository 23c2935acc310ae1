/*
 * Declares Retrofit calls to WeChat's web API for turning an OAuth code into an access token and
 * openid, reading user info, and fetching an app token and ticket.
 */
package com.syrezo.luyou.common.net.api;

import com.syrezo.luyou.common.model.WXAccessToken;
import com.syrezo.luyou.common.model.WXTicket;
import com.syrezo.luyou.common.model.WXUserInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WXService{

    /** WeChat's web API: the setting "luyou.wechat" (a system property), or WeChat's own address. */
    String BASE_URL=System.getProperty("luyou.wechat", "https://api.weixin.qq.com/cgi-bin/");

    /**
     * A leading slash resolves from the host root, dropping BASE_URL's cgi-bin/ path.
     */
    @GET("/sns/oauth2/access_token")
    Call<WXAccessToken> getUserOpenId(@Query("appid") String wx_app_id, @Query("secret") String wx_app_secret, @Query("code") String code, @Query("grant_type") String grant_type);

    @GET("/sns/userinfo")
    Call<WXUserInfo> getWXUserInfo(@Query("access_token") String access_token, @Query("openid") String openid);


    /**
     * Relative paths append to BASE_URL, giving cgi-bin/token and cgi-bin/ticket/getticket.
     */
    @GET("token")
    Call<WXAccessToken> getWXToken(@Query("grant_type") String grant_type,@Query("appid") String wx_app_id, @Query("secret") String wx_app_secret);

    @GET("ticket/getticket")
    Call<WXTicket> getWXTicket(@Query("access_token") String access_token, @Query("type") String type);

}
