/*
 * Sets up the process-wide services once the app starts and exposes them through a static
 * instance. onCreate keeps the instance, creates a Handler on the main thread and queues two jobs
 * that run 20 ms later. Location starts first, then the image loader and push service are set up.
 * The push device id is saved to preferences. The same Handler is shared with other code through
 * getHander, and it shows toasts for messages whose what is HANDDLER_WHAT_TOAST. getChannelIdCode
 * maps the manifest's UMENG_CHANNEL meta-data to a numeric channel code and caches it in a static
 * field.
 */
package com.norsanor.xiaokaihua;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.norsanor.xiaokaihua.core.BaiduLocationImpl;
import com.norsanor.xiaokaihua.core.SDCardStoragePath;
import com.norsanor.xiaokaihua.preference.SysPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.SDCardUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class JiXinwangApplication extends Application implements Handler.Callback {
    public static final int HANDDLER_WHAT_TOAST = 100;
    private static final String TAG = JiXinwangApplication.class.getSimpleName();
    /**
     * Cache for getChannelIdCode; empty until the first successful lookup.
     */
    public static String channelId = "";
    private static JiXinwangApplication sInstance;
    /**
     * Maps the UMENG_CHANNEL meta-data value to the numeric channel code, e.g. "yyb" gives
     * "20005"; a value that is not listed gives null.
     */
    private HashMap<String, String> channels = new HashMap<String, String>() {
        {
            put("zy", "30001");
            put("_360", "20006");
            put("yyb", "20005");
            put("xm", "20013");
            put("bd", "20002");
            put("ppt", "20021");
            put("ls", "20018");
            put("wdj", "20001");
            put("mz", "20016");
            put("oppo", "20014");
            put("_91", "20008");
            put("az", "20007");
        }
    };
    private Handler mHandler;
    public String jPushId;


    public JiXinwangApplication() {
        // Set here as well as in onCreate, so getInstance is usable even before onCreate runs.
        sInstance = this;
    }

    /**
     * 1.主线程中不能做任何耗时操作,会导致卡顿
     * 2.不能涉及UI操作
     */
    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 打印开关，全局设置
         */
        LogUtils.LOGGABLE = true;
        sInstance = this;
        // Application.onCreate runs on the main thread, so this Handler posts to the main looper
        // and delivers messages to handleMessage below.
        mHandler = new Handler(this);
        // Posted before initPostDelay with the same 20 ms delay, so location is queued first;
        // neither job runs until onCreate has returned.
        startLocInBackGround();
        initPostDelay();
    }

    private void initPostDelay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // ImageLoader初始化配置
                initImageLoader(getInstance());

                JPushInterface.setDebugMode(LogUtils.LOGGABLE);
                JPushInterface.init(getInstance());
                // The id is read right after init and stored in a field and in preferences, so
                // later readers can use either one.
                jPushId = JPushInterface.getUdid(getInstance());

                new SysPreferenceHelper().putJPushId(jPushId);
            }
        }, 20);
    }

    public void startLocInBackGround() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BaiduLocationImpl.getInstance().startLoc();
            }
        }, 20);
    }


    @SuppressLint("NewApi")
    private void strictMode() {
        if (LogUtils.LOGGABLE) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectCustomSlowCalls().detectNetwork()
                    .penaltyLog().penaltyDialog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects().detectLeakedRegistrationObjects().penaltyLog().build());
        }
    }

    @Override
    public void onLowMemory() {
        LogUtils.i(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @TargetApi(14)
    @Override
    public void onTrimMemory(int level) {
        LogUtils.i(TAG, "onTrimMemory > level:" + level);
        super.onTrimMemory(level);
    }

    public Handler getHander() {
        return mHandler;
    }

    public static JiXinwangApplication getInstance() {
        return sInstance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDDLER_WHAT_TOAST:
                // msg.obj must be a String, or the cast throws ClassCastException.
                ToastUtils.showToast(((String) msg.obj), false);
                break;

            default:
                break;
        }

        // Returning false lets the Handler pass the message on to its own handleMessage, which
        // does nothing here.
        return false;
    }

    // ImageLoader 设置
    private void initImageLoader(Context context) {
        try {
            // 创建app文件夹
            SDCardUtils.createFolder(SDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH);
        } catch (IOException e1) {
            // If the folder cannot be created, the error is only printed and the disk cache is
            // still pointed at that path.
            e1.printStackTrace();
        }
        // ImageLoader 配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache(new File(SDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH)))
                .memoryCacheSizePercentage(8).tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context)).build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        // Takes its value from BuildConfig.DEBUG, which is false in this build, so the loader's
        // debug logs stay off even though LogUtils.LOGGABLE is set to true.
        L.writeDebugLogs(BuildConfig.DEBUG);
    }

    public String getChannelIdCode() {
        // A cached non-empty code is returned without reading the manifest again; a null or empty
        // cache repeats the lookup on each call.
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // 获取Application节点下的meta-data信息
            String umeng_channel = info.metaData.getString("UMENG_CHANNEL");
            // An unlisted channel stores null, so the next call looks it up again.
            channelId = channels.get(umeng_channel);
            Log.d("getChannelIdCode", "UMENG_CHANNEL-->" + umeng_channel + "  channelIdCode-->" + channelId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }
}
