/*
 * Sends the wallet, coupon, merchant, city, credit-authorization and draw requests through one
 * shared instance. Each method takes a fresh copy of the common parameters from getBaseMapParams,
 * adds its own fields and signs the finished map with signParams. It then passes the map with a
 * new result bean to defaultStringRequest, where the bean is filled from the response or given an
 * error status and handed to the callback. Fields must be added before signParams, because only
 * keys present at signing time go into the sign value.
 */
package com.norsanor.xiaokaihua.netimpl;

import com.android.volley.Request;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.common.AdvertBean;
import com.norsanor.xiaokaihua.bean.common.CitiesBean;
import com.norsanor.xiaokaihua.bean.wallet.AppointCouponBean;
import com.norsanor.xiaokaihua.bean.wallet.BannersBean;
import com.norsanor.xiaokaihua.bean.wallet.CouponBean;
import com.norsanor.xiaokaihua.bean.wallet.DrawBean;
import com.norsanor.xiaokaihua.bean.wallet.StoreType;
import com.norsanor.xiaokaihua.bean.wallet.StoresBean;
import com.norsanor.xiaokaihua.bean.wallet.ZMBean;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.preference.LocPreferenceHelper;

import java.util.Map;

/**
 * 钱包首页、卡券、商家的网络请求
 */

public class WalletVolleyHandler extends HttpRequestBase {

    /**
     * Sent as pageSize by every paged list call, with pageNum as the caller's page number in text.
     * For example, page 3 gives pageNum "3" and pageSize "20".
     */
    private static final int PAGE_SIZE = 20;

    /**
     * volatile, together with the second null check inside the lock in getInstance, lets threads
     * create at most one instance without locking on every call.
     */
    private static volatile WalletVolleyHandler volleyHandler = null;

    private WalletVolleyHandler() {
    }

    public static WalletVolleyHandler getInstance() {
        if (volleyHandler == null) {
            synchronized (WalletVolleyHandler.class) {
                if (volleyHandler == null) {
                    volleyHandler = new WalletVolleyHandler();
                }
            }
        }
        return volleyHandler;
    }

    /**
     * 首页轮播图
     */
    public void getHomeBannerList(AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> bannerMap = getBaseMapParams();
        // Each call needs a new bean because the request completes asynchronously and the callback
        // receives that same object.
        defaultStringRequest(Request.Method.GET, "http://api.example//common/banner/list", signParams(bannerMap), new BannersBean(), taskCallBack);
    }

    /**
     * 单个弹出广告
     *
     * @param type 广告位置
     */
    public void getSingleAdvert(String type, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> advertMap = getBaseMapParams();
        advertMap.put("type", type);
        defaultStringRequest(Request.Method.GET, "http://api.example//common/advert", signParams(advertMap), new AdvertBean(), taskCallBack);
    }

    /**
     * 卡券列表
     *
     * @param type 1 可用，2 已使用及过期
     * @param page 页数
     */
    public void getCouponList(String type, int page, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> couponMap = getBaseMapParams();
        couponMap.put("type", type);
        couponMap.put("pageNum", page + "");
        couponMap.put("pageSize", PAGE_SIZE + "");
        defaultStringRequest(Request.Method.GET, "http://api.example//user/ump/coupon/list", signParams(couponMap), new CouponBean(), taskCallBack);
    }

    /**
     * 订单可用的卡券列表
     *
     * @param orderNo 订单号
     */
    public void getAppointCouponList(String type, int page, String orderNo, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> couponMap = getBaseMapParams();
        couponMap.put("type", type);
        couponMap.put("pageNum", page + "");
        couponMap.put("pageSize", PAGE_SIZE + "");
        couponMap.put("orderNo", orderNo);
        defaultStringRequest(Request.Method.GET, "http://api.example//user/ump/coupon/order", signParams(couponMap), new AppointCouponBean(), taskCallBack);
    }

    /**
     * 商家列表，按定位的经纬度计算距离
     *
     * @param storeType 商家类型
     * @param cityId    城市ID
     * @param page      页数
     */
    public void getStoresList(StoreType storeType, String cityId, int page, AbsHttpRequest.TaskCallBack taskCallBack) {
        // Location is read from preferences on each call, so the coordinates are whatever was last
        // saved there.
        LocPreferenceHelper locHelper = new LocPreferenceHelper();
        Map<String, Object> storeMap = getBaseMapParams();
        storeMap.put("type", storeType.getId() + "");
        storeMap.put("cityId", cityId);
        storeMap.put("pageNum", page + "");
        storeMap.put("pageSize", PAGE_SIZE + "");
        storeMap.put("latitude", locHelper.getLatitude());
        storeMap.put("longitude", locHelper.getLongtitude());
        defaultStringRequest(Request.Method.GET, "http://api.example//ump/merchant/list", signParams(storeMap), new StoresBean(), taskCallBack);
    }

    /**
     * 已开通的城市
     */
    public void getOpenedCities(AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> citiesMap = getBaseMapParams();
        defaultStringRequest(Request.Method.GET, "http://api.example//common/cities", signParams(citiesMap), new CitiesBean(), taskCallBack);
    }

    /**
     * 芝麻信用授权参数
     */
    public void getZMParameters(String name, String idCard, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> zmMap = getBaseMapParams();
        zmMap.put("name", name);
        zmMap.put("idCard", idCard);
        // Sent with POST, so the signed fields travel as a form body through the request's
        // getParams rather than in the URL.
        defaultStringRequest(Request.Method.POST, "https://api.example//auth/zhima/params", signParams(zmMap), new ZMBean(), taskCallBack);
    }

    /**
     * 提交芝麻信用授权结果
     */
    public void commitZMResult(String result, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> zmMap = getBaseMapParams();
        zmMap.put("result", result);
        defaultStringRequest(Request.Method.POST, "https://api.example//auth/zhima/result", signParams(zmMap), new BaseBean(), taskCallBack);
    }

    /**
     * 刮奖结果
     */
    public void getDrawData(String drawId, AbsHttpRequest.TaskCallBack taskCallBack) {
        Map<String, Object> drawMap = getBaseMapParams();
        drawMap.put("drawId", drawId);
        // drawId appears both in the path and in the parameters. That puts it under the signature
        // and, since this is a GET, also repeats it in the query string.
        defaultStringRequest(Request.Method.GET, "http://api.example//ump/draw/" + drawId, signParams(drawMap), new DrawBean(), taskCallBack);
    }
}
