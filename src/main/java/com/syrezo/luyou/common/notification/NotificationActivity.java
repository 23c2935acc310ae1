/*
 * Acts as the tap target for notifications: it routes through ARouter to the splash screen when
 * BaseApplication.APP_STATUS is 0, otherwise to the main screen, then finishes itself.
 */
package com.syrezo.luyou.common.notification;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;

public class NotificationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BaseApplication.APP_STATUS == 0) {
			ARouter.getInstance().build("/main/splash").navigation();
		} else {
			ARouter.getInstance().build("/main/main").navigation();
		}
		finish();
	}
	
}
