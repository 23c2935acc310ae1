/*
 * Stand-in for WeChat's sign-in web API (sns/oauth2/access_token and sns/userinfo), a sign-in
 * service that is not rebuilt. WeChat on the phone hands the app a code once its user agrees; the
 * start or a test gives that code here with the nickname of that WeChat user (code). A code is good
 * once, for an access token and the user's openid; the token and openid give the profile. What it
 * does not know gets WeChat's error answer.
 */
package com.syrezo.luyou.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class WeChatStore {

    /** The nickname of the WeChat user behind each code not yet used, and behind each token. */
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();

    synchronized void reset() {
        mCodes.clear();
        mTokens.clear();
    }

    /** WeChat on the phone handed out this code for the WeChat user of this nickname. */
    public synchronized void code(String code, String nickname) {
        mCodes.put(code, nickname);
    }

    /** A WeChat user's openid for this app: the same as the start's signin:NICKNAME gives. */
    static String openid(String nickname) {
        return "openid-" + nickname;
    }

    synchronized Map<String, Object> accessToken(String code) {
        String nickname = mCodes.remove(code);
        if (nickname == null) {
            return error(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, nickname);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", token);
        answer.put("openid", openid(nickname));
        return answer;
    }

    synchronized Map<String, Object> userInfo(String token, String openid) {
        String nickname = mTokens.get(token);
        if (nickname == null || !openid(nickname).equals(openid)) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("openid", openid);
        answer.put("nickname", nickname);
        answer.put("sex", 0);
        answer.put("province", "");
        answer.put("city", "");
        answer.put("country", "");
        answer.put("headimgurl", "");
        answer.put("unionid", "union-" + nickname);
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return answer;
    }
}
