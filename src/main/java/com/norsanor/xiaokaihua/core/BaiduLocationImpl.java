/*
 * Runs one-shot location fixes through the Baidu location client and sends each result to
 * registered Android Handlers. A lazily created singleton owns the client and registers
 * TransLocationListener once, in its constructor. startLoc applies the options and starts the
 * client. The listener turns the fix into a BaiduLocation, stops the client and calls
 * receiveLocationNotify, which posts one Message per handler. A handler must be added before a
 * result arrives to receive it, and successful fixes are also saved through LocPreferenceHelper.
 */
package com.norsanor.xiaokaihua.core;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.bean.common.BaiduLocation;
import com.norsanor.xiaokaihua.preference.LocPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位，定位结果通过注册的handler分发
 */
public class BaiduLocationImpl {
    private static BaiduLocationImpl sInstance;
    private LocationClient mLocationClient;
    private List<Handler> handlerList;

    public static BaiduLocationImpl getInstance() {
        if (sInstance == null) {
            synchronized (BaiduLocationImpl.class) {
                if (sInstance == null) {
                    sInstance = new BaiduLocationImpl();
                }
            }
        }
        return sInstance;
    }

    private BaiduLocationImpl() {
        mLocationClient = new LocationClient(JiXinwangApplication.getInstance().getApplicationContext());
        // The listener is registered only here, so every later startLoc on the same client reports
        // through it.
        mLocationClient.registerLocationListener(new TransLocationListener());
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式为低功耗
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//0即仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//stop的时候不杀死定位SDK的service进程
        mLocationClient.setLocOption(option);
    }

    public void startLoc() {
        // Options are reapplied on each start, so changes in initLocation take effect on the next
        // startLoc.
        initLocation();
        mLocationClient.start();
        LogUtils.i(BaiduLocationImpl.class.getName(), "start loc...");
    }

    public void stopLoc() {
        mLocationClient.stop();
    }

    public void addHandlerToList(Handler newHandler) {
        // The list is created on the first add, and removal and notification return early while it
        // is null or empty.
        if (handlerList == null) {
            handlerList = new ArrayList<>();
        }
        // The lock is the list's class object, and the same lock guards add, remove and dispatch.
        synchronized (handlerList.getClass()) {
            // Duplicates are ignored, so a handler added twice still receives one message per
            // result.
            if (!handlerList.contains(newHandler)) {
                handlerList.add(newHandler);
            }
        }
    }

    public void removeHanderFromList(Handler removeHandler) {
        if (handlerList == null || handlerList.size() == 0) {
            return;
        }
        synchronized (handlerList.getClass()) {
            if (handlerList.contains(removeHandler)) {
                handlerList.remove(removeHandler);
            }
        }
    }

    private void receiveLocationNotify(BaiduLocation result) {
        if (handlerList == null || handlerList.size() == 0) {
            return;
        }
        synchronized (handlerList.getClass()) {
            for (Handler handler : handlerList) {
                // Each handler gets its own new Message, and every message carries the same
                // BaiduLocation instance in obj.
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
    }

    public class TransLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            BaiduLocation locBean;
            // Only GPS, network and offline fix types count as success. Any other type becomes
            // locType 1 with no coordinates or address.
            if (bdLocation.getLocType() != BDLocation.TypeGpsLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation && bdLocation.getLocType() != BDLocation.TypeOffLineLocation) {
                locBean = new BaiduLocation();
                // 1 表示定位失败
                locBean.setLocType(1);
                LogUtils.i("location", "locType:" + bdLocation.getLocType());
            } else {
                // 0 表示定位成功
                locBean = new BaiduLocation(0, String.valueOf(bdLocation.getLatitude()), String.valueOf(bdLocation.getLongitude()),bdLocation.getAddrStr(),bdLocation.getCity(),bdLocation.getDistrict());
                LogUtils.i("location", "city:" + bdLocation.getCity() + "; district:" + bdLocation.getDistrict() + ";lat:"
                        + bdLocation.getLatitude() + "; lgt:" + bdLocation.getLongitude() + ";addr:" + bdLocation.getAddrStr());
                // 定位成功则保存到本地
                new LocPreferenceHelper().putBaiduLocation(locBean);
            }
            // The client is stopped before dispatch, which matches the one-shot scan span, so a
            // new fix needs another startLoc call.
            stopLoc();
            //带回结果给handler
            receiveLocationNotify(locBean);
        }
    }
}
