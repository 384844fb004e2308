// Stand-in for the Baidu location device: start() reports the place set by the stub.location.* system properties (default 上海市 浦东新区).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            boolean address = mOption.mIsNeedAddress;
            BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation,
                    Double.parseDouble(System.getProperty("stub.location.lat", "31.2304")),
                    Double.parseDouble(System.getProperty("stub.location.lng", "121.4737")),
                    address ? System.getProperty("stub.location.addr", "中国上海市浦东新区世纪大道100号") : null,
                    address ? System.getProperty("stub.location.city", "上海市") : null,
                    address ? System.getProperty("stub.location.district", "浦东新区") : null);
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Posts one report whose values are read from system properties when it runs. Baidu's client
     * locates through its service and can repeat at the option's scan span.
     */
    public void start() {
        mHandler.post(mReport);
    }

    public void stop() {
        mHandler.removeCallbacks(mReport);
    }
}
