/*
 * Builds signed request parameters. A static map of common client fields (app key, version name
 * and code, channel, OS, device id and push id) is filled once, when the class loads. getParams
 * merges that map into the caller's map and adds an MD5 "sign". Because the common values are
 * captured at class load, CacheApp must already be created, and later changes such as a new push
 * id are not reflected.
 */
package com.norsanor.xiaokaihua.netimpl.mine;

import android.content.Context;
import android.os.Build;

import com.qiniu.android.utils.StringUtils;
import com.norsanor.xiaokaihua.JiXinwangApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Params {

    private static Map<String, String> paramMap = new HashMap<>();
    private static Context context;

    static {
        paramMap.put("appKey", CacheApp.appKey);
        // 产品版本号
        paramMap.put("appVer", CacheApp.getInstance().getVersionName());
        // 应用版本号
        paramMap.put("appVersion", CacheApp.getInstance().getVersionCode() + "");
        paramMap.put("channelId", JiXinwangApplication.getInstance().getChannelIdCode());
        paramMap.put("osType", CacheApp.osType);
        paramMap.put("version", Build.VERSION.RELEASE);
        paramMap.put("deviceId", CacheApp.getIntance().getIMEI());
        paramMap.put("deviceName", Build.PRODUCT);
        paramMap.put("pushId", CacheApp.getInstance().getJPushId());
    }

    /**
     * 加入公共参数并计算签名
     */
    public static Map<String, String> getParams(Map<String, String> businessParamMap) throws UnsupportedEncodingException {

        // The caller's map is changed in place and returned; common fields overwrite business
        // entries that have the same key.
        businessParamMap.putAll(paramMap);

        // 对参数名按字典顺序排序
        List<String> keys = new ArrayList<String>(businessParamMap.keySet());
        Collections.sort(keys);

        StringBuffer sb = new StringBuffer();
        sb.append(CacheApp.appSecret); //secret key
        // For example, with only a=1 and an empty b, the string is secret + "a1" + "b" + secret.
        // The "contacts" entry is still sent but is left out of the signature.
        for (String key : keys) {
            if (key.equals("contacts")) {  //收集通信录信息，不需要加入sign签名验证。
            } else {
                sb.append(key);
                if (StringUtils.isNullOrEmpty(businessParamMap.get(key)))
                    sb.append("");
                else
                    sb.append(businessParamMap.get(key));
            }
        }
        sb.append(CacheApp.appSecret);    //secret key

        // The whole string is trimmed and URL-encoded before hashing, so the sign covers the
        // encoded form rather than the raw text.
        String paramString = URLEncoder.encode(sb.toString().trim(), "UTF-8");
        String sign = MD5Utils.getMD5(paramString);
        businessParamMap.put("sign", sign); // 签名

        return businessParamMap;
    }

    public static class VersionCheck {
        public static final String TYPE = "type";
    }
 }
