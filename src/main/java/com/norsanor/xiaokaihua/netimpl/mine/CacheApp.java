/*
 * Initialises libraries once at process start and serves app-wide and device data. onCreate stores
 * the instance in the static app field first, then starts xUtils, the Universal Image Loader and
 * JPush, registers a receiver for a custom message action, and reads the JPush device id, which
 * getJPushId later returns. Other accessors read version info, the telephony device id, and a
 * channel code derived from the UMENG_CHANNEL manifest meta-data; the channel code is cached in
 * the static channelId. Static readers such as Params depend on onCreate having run first.
 */
package com.norsanor.xiaokaihua.netimpl.mine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

import org.xutils.x;

public class CacheApp extends Application {

    public static CacheApp app = null;
    public static String channelId = "";

    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";
    public static final String osType = "Android";

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public Vibrator mVibrator;
    private MessageReceiver mMessageReceiver;
    String pushId;

    /**
     * This map turns channel names, as they appear in the UMENG_CHANNEL meta-data, into the
     * numeric codes returned by getChannelIdCodeo. The anonymous subclass fills the map in its
     * instance initializer.
     */
    private HashMap<String, String> channels = new HashMap<String, String>() {
        {
            put("izhenglan", "30001");
            put("YYB3", "60006");
            put("_360", "20006");
            put("yyb", "20005");
            put("xm", "20013");
            put("bd", "20002");
            put("ppt", "20021");
            put("ls", "20018");
            put("wdj", "20001");
            put("mz", "20016");
            put("yyb1", "60004");
            put("yyb2", "60005");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first so that getIntance and getInstance return this running
        // instance to any code the later initialisers trigger.
        app = this;
        x.Ext.init(this);
        initBaidu();
        // threadPriority 3 runs loader threads below the normal priority of 5.
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per image in memory. Disk
        // cache files are named by the MD5 of the image URI. LIFO loads the most recently
        // requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        registerMessageReceiver();

        // The device id is read only after JPushInterface.init, so the push SDK is already set up
        // when it is queried.
        pushId = JPushInterface.getUdid(this);
    }

    private void initBaidu() {
    }

    /**
     * This returns null if onCreate has not run yet; unlike getInstance, it never creates an
     * instance.
     */
    public static CacheApp getIntance() {
        return app;
    }

    public static CacheApp getInstance() {
        if (app == null) {
            app = new CacheApp();
        }
        return app;
    }

    public String getJPushId() {
        return pushId;
    }

    public String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String devicedId = telephonyManager.getDeviceId();
        return devicedId;
    }

    /**
     * Returns an empty string if the package lookup throws.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    public int getVersionCode() {
        int code = 0;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            code = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }


    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority places this receiver among the first to get ordered broadcasts for the
        // action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public String getChannelIdCodeo(){
        // For example, a meta-data value of "xm" stores "20013" in channelId, and later calls
        // return it without reading the meta-data again. A name missing from the map yields null,
        // and isEmpty(null) is true, so an unknown channel is looked up again on every call.
        if (TextUtils.isEmpty(channelId)){
            try {
                String channelIdName = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
                channelId = channels.get(channelIdName);
                Log.d("getChannelIdCode","UMENG_CHANNEL-->"+channelIdName+"  channelIdCode-->"+channelId);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelId;
    }
}
