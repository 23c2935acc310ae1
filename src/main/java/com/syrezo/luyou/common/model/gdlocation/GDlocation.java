/*
 * Wraps an AMap location client in one shared, eagerly created instance that fetches the device
 * position and hands each non-null fix to a single registered listener. Callers must call init
 * with a Context before startGDLocation, and should register the listener and choose one-shot or
 * continuous mode before starting. In one-shot mode the first non-null fix stops and destroys the
 * client and clears the reference. A later start then does nothing until init runs again.
 */
package com.syrezo.luyou.common.model.gdlocation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

//高德地图定位配置
public class GDlocation {

    /**
     * Created when the class loads, so getInstance returns this object from the first call.
     */
    public static  GDlocation sGDlocation = new GDlocation();

    private AMapLocationClient mLocationClient;//声明定位客户端

    /**
     * Read by the callback after each fix; the default false means one fix, then stop.
     */
    private boolean isRealTimeLocation = false;// true 代表需要实时重新定位  false 只需定位一次
    //声明定位参数
    public AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

    //定位回调
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onLocationChanged(AMapLocation amapLocation) {
            // Null fixes are ignored entirely: no forwarding happens, and the client keeps running
            // even in one-shot mode.
            if (null != amapLocation) {
                if(null != mGDLocationMapIn){
                    mGDLocationMapIn.onMapLocation(amapLocation);//接口的回调
                }
                if(!isRealTimeLocation){//只需定位一次时
                    stopGDLocation();//停止定位
                }
            }
        }
    };

    //设置是否需要实时定位
    public void setRealTimeLocation(boolean realTimeLocation) {
        isRealTimeLocation = realTimeLocation;
    }

    //定位对外接口
    public GDLocationMapIn mGDLocationMapIn;
    //获取单例
    public static GDlocation  getInstance(){
        return sGDlocation;
    }
    //初始化
    public void init(Context context){
        // 初始化定位管理对象
        mLocationClient = new AMapLocationClient(context);
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);//定位的回调监听
        //配置定位参数，先设为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //随后改为低功耗定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // The second setLocationMode call replaced the first, so battery-saving is the mode that
        // gets applied below.
        mLocationOption.setLocationCacheEnable(false); // 关闭定位缓存
        mLocationClient.setLocationOption(mLocationOption); // 给定位客户端对象设置定位参数
    }

    //开始定位
    public void startGDLocation() {
        // Does nothing before init or after a stop, because both leave the client null.
        if(null != mLocationClient) { //不为null的情况下开始定位
            mLocationClient.startLocation();//开始
        }
    }

    //停止定位
    public void stopGDLocation() {
        if(null != mLocationClient) { //不为null的情况下停止定位
            mLocationClient.stopLocation();
            // 停止定位后，本地定位服务并不会被销毁
            // 销毁定位客户端，同时销毁本地定位服务。
            mLocationClient.onDestroy();
            // Nulling the reference makes a repeated stop harmless and requires a fresh init
            // before the next start.
            mLocationClient = null;
        }
    }

    //定位对外接口
    public interface GDLocationMapIn{
        //对外抛出接口
        void onMapLocation(AMapLocation aMapLocation);
    }

    //设置定位对外接口
    public void setGDLocationMapIn(GDLocationMapIn mapIn) {
        // Only one listener is kept: a later call replaces the earlier one, and passing null turns
        // forwarding off.
        mGDLocationMapIn = mapIn;
    }
    //缓存的当前定位城市
    private String city;
}
