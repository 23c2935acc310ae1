/*
 * Stand-in for JumpToBizProfile of WeChat's open SDK: the served wechat-sdk-android aar lacks
 * this one class (its BaseReq, ConstantsAPI and the rest are served).
 *
 * A request that WeChat open an official account's profile page. The request only carries its
 * fields, under the WeChat command type COMMAND_JUMP_TO_BIZ_PROFILE; it is valid when it names
 * the account. Whether it reaches WeChat is IWXAPI.sendReq's affair.
 */
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class JumpToBizProfile {

    private JumpToBizProfile() {
    }

    public static class Req extends BaseReq {

        private static final String KEY_TO_USER_NAME = "_wxapi_jump_to_biz_profile_req_to_user_name";
        private static final String KEY_PROFILE_TYPE = "_wxapi_jump_to_biz_profile_req_profile_type";
        private static final String KEY_EXT_MSG = "_wxapi_jump_to_biz_profile_req_ext_msg";

        /** The official account's id. */
        public String toUserName;
        /** Which kind of profile page to open. */
        public int profileType;
        /** More information for the page, or null. */
        public String extMsg;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        @Override
        public boolean checkArgs() {
            return toUserName != null && !toUserName.isEmpty();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_TO_USER_NAME, toUserName);
            bundle.putInt(KEY_PROFILE_TYPE, profileType);
            bundle.putString(KEY_EXT_MSG, extMsg);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            toUserName = bundle.getString(KEY_TO_USER_NAME);
            profileType = bundle.getInt(KEY_PROFILE_TYPE);
            extMsg = bundle.getString(KEY_EXT_MSG);
        }
    }
}
