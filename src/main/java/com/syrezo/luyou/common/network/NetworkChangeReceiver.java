/*
 * Tracks network availability: each broadcast and each tick of an optional CountDownUtil timer
 * re-checks connectivity through NetCheckUtil, stores the result under the "netWrock_link"
 * preference and passes it to the single registered NetworkImp listener. A broadcast reports both
 * connected and disconnected states, while timer ticks report only a connected state, so polling
 * can announce a recovery without repeating a loss.
 */
package com.syrezo.luyou.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.CountDownUtil;
import com.syrezo.luyou.common.utils.NetCheckUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;

public class NetworkChangeReceiver extends BroadcastReceiver implements CountDownUtil.CountDownTimerListener {

    public NetworkImp mNetworkImp;

    private boolean isNetwork;
    private CountDownUtil mCountDownUtil;

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class.
     */
    private static class SingletonUtilHolder {
        private static final NetworkChangeReceiver sINSTANCE = new NetworkChangeReceiver();
    }

    private static NetworkChangeReceiver mInstance;

    public static NetworkChangeReceiver getInstance() {
        if (mInstance == null)
            mInstance = NetworkChangeReceiver.SingletonUtilHolder.sINSTANCE;
        return mInstance;
    }


	public void onReceive(Context context, Intent intent) {
		 isNetwork = NetCheckUtil.isNetAvailable(BaseApplication.getInstance());

        SharedPreferencesUtils.putBoolean("netWrock_link", isNetwork);

		if (mNetworkImp != null) {
			mNetworkImp.isInternetWork(isNetwork);
		}
	}

    public interface NetworkImp {
        public void isInternetWork(boolean connected);
    }

    public void setNetworkImp(NetworkImp networkImp) {
        this.mNetworkImp = networkImp;
    }

    /**
     * Stopping first keeps at most one timer alive, so repeated calls do not stack polling ticks.
     */
    public void startCountDown() {
        stopCountDown();
        mCountDownUtil = new CountDownUtil(this, -1, -1);
        mCountDownUtil.start();
    }

    public void stopCountDown() {
        if (mCountDownUtil != null) {
            mCountDownUtil.stop();
        }
        mCountDownUtil = null;
    }


    @Override
    public void onStartCount() {

    }

    @Override
    public void onFinishCount() {

    }

    @Override
    public void onCountBySpaceNotify() {
        isNetwork = NetCheckUtil.isNetAvailable(BaseApplication.getInstance());

        SharedPreferencesUtils.putBoolean("netWrock_link", isNetwork);

        // Unlike onReceive, a disconnected result is stored but not passed on to the listener.
        if (mNetworkImp != null && isNetwork) {
            mNetworkImp.isInternetWork(isNetwork);
        }
    }
}
