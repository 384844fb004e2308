/*
 * Supplies the common request parameters, the MD5 signature over them and the Volley dispatch
 * shared by the request handlers. A handler builds a map from getBaseMapParams, adds fields and
 * calls signParams. defaultStringRequest then turns every value into a string, and stringRequest
 * either reports a network error at once or queues a StringRequest on the single process-wide
 * RequestQueue. Either way callBack.callback receives the same bean, parsed from the response body
 * or marked with an error status.
 */
package com.norsanor.xiaokaihua.netimpl.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.netimpl.mine.CacheApp;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.preference.SysPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求基类：公共参数、签名、Volley请求
 */
public class HttpRequestBase extends AbsHttpRequest {
    private static final String TAG = HttpRequestBase.class.getSimpleName();

    public static final String ID_CARD_APP_KEY = "YOUR_FACEID_API_KEY";
    public static final String ID_CARD_SECRET = "YOUR_FACEID_API_SECRET";
    public static final String ID_CARD_API = "http://api.faceid.example/faceid/v1/ocridcard";
    public static final String FACE_DETECT = "http://api.faceid.example/faceid/v1/detect";
    public static final String FACE_VERIFY = "http://api.faceid.example/faceid/v1/verify";
    public static final String FACE_UPLOAD = "http://api.example//auth/v1.2/face";

    private static final int TIMEOUT_MS = 10000;

    private static RequestQueue sRequestQueue;

    /**
     * Returns a new map on each call, so callers can add to it freely. It holds the app and OS
     * versions, device id, account token and user id, app key, channel, OS type and push id.
     */
    protected Map<String, Object> getBaseMapParams() {
        AccountPreferenceHelper accountHelper = new AccountPreferenceHelper();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appVer", PackageUtils.getCurrentVersionName());
        map.put("appVersion", String.valueOf(PackageUtils.getCurrentVersionCode()));
        map.put("version", Build.VERSION.RELEASE);
        map.put("deviceId", PackageUtils.getDeviceId());
        map.put("token", accountHelper.getToken());
        map.put("userId", accountHelper.getUserId());
        map.put("appKey", CacheApp.appKey);
        map.put("channelId", JiXinwangApplication.getInstance().getChannelIdCode());
        map.put("osType", CacheApp.osType);
        map.put("jpushId", new SysPreferenceHelper().getJPushId());
        return map;
    }

    /**
     * The same common parameters as pairs, with null values turned into empty strings by valueOf.
     */
    protected List<NameValuePair> getBaseNameValuePairs() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : getBaseMapParams().entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), valueOf(entry.getValue())));
        }
        return list;
    }

    /* 对参数排序并签名 */
    protected Map<String, Object> signParams(Map<String, Object> paramMap) {
        // Keys are sorted so the signature does not depend on map order. The signed text is
        // appSecret, then each key followed by its value, then appSecret again. For {type=1,
        // pageNum=2} that is appSecret + "pageNum2type1" + appSecret, which is trimmed,
        // URL-encoded as UTF-8 and hashed by StringUtils.MD5encrypt.
        List<String> keys = new ArrayList<String>(paramMap.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        sb.append(CacheApp.appSecret);
        for (String key : keys) {
            // The contacts parameter is left out of the signed text but is still sent.
            if (!key.equals("contacts")) {
                sb.append(key);
                sb.append(valueOf(paramMap.get(key)));
            }
        }
        sb.append(CacheApp.appSecret);
        try {
            // The given map itself receives the sign entry and is returned, so the caller's map is
            // changed in place.
            paramMap.put("sign", StringUtils.MD5encrypt(URLEncoder.encode(sb.toString().trim(), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    /**
     * Signs a copy held in a map and appends only the sign pair to the given list. If two pairs
     * share a name, the map and therefore the signature see only the later one.
     */
    protected List<NameValuePair> signParams(List<NameValuePair> params) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        for (NameValuePair pair : params) {
            paramMap.put(pair.getName(), pair.getValue());
        }
        params.add(new BasicNameValuePair("sign", valueOf(signParams(paramMap).get("sign"))));
        return params;
    }

    protected void defaultStringRequest(int method, String url, Map<String, Object> params, AbsBaseBean bean,
                                        TaskCallBack callBack) {
        // LinkedHashMap keeps the order the source map yields, which becomes the order of the GET
        // query.
        Map<String, String> stringParams = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            stringParams.put(entry.getKey(), valueOf(entry.getValue()));
        }
        stringRequest(method, url, stringParams, bean, callBack);
    }

    protected void defaultStringRequest(int method, String url, List<NameValuePair> params, AbsBaseBean bean,
                                        TaskCallBack callBack) {
        Map<String, String> stringParams = new LinkedHashMap<String, String>();
        for (NameValuePair pair : params) {
            stringParams.put(pair.getName(), valueOf(pair.getValue()));
        }
        stringRequest(method, url, stringParams, bean, callBack);
    }

    private void stringRequest(int method, String url, final Map<String, String> params, final AbsBaseBean bean,
                               final TaskCallBack callBack) {
        // With no connected network the callback runs immediately on the calling thread and
        // nothing is queued.
        if (!checkNetworkVisiable()) {
            bean.setResponseStatus(AbsBaseBean.ResponseStatus.NETWORK_ERROR);
            callBack.callback(bean);
            return;
        }
        if (method == Request.Method.GET) {
            // For GET the parameters go into the query string, joined with & if the URL already
            // has a query. For other methods getParams below supplies them as the form body.
            url = url + (url.contains("?") ? "&" : "?") + encodeParams(params);
        }
        LogUtils.i(TAG, url);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, response);
                bean.parseResponse(response);
                callBack.callback(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, String.valueOf(error));
                // Connection failures and timeouts count as network errors. Any other VolleyError,
                // such as an HTTP error status, is reported as a service exception.
                if (error instanceof NetworkError || error instanceof TimeoutError) {
                    bean.setResponseStatus(AbsBaseBean.ResponseStatus.NETWORK_ERROR);
                } else {
                    bean.setResponseStatus(AbsBaseBean.ResponseStatus.SERVICE_EXCEPTION);
                }
                callBack.callback(bean);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Ten-second timeout and zero retries, so each request is attempted once.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are form-encoded as UTF-8, so the value "a b&c" is sent as
                // "a+b%26c".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Synchronized so that concurrent first calls create only one queue, which is bound to the
     * application context.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(JiXinwangApplication.getInstance());
        }
        return sRequestQueue;
    }

    protected boolean checkNetworkVisiable() {
        ConnectivityManager manager = (ConnectivityManager) JiXinwangApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
