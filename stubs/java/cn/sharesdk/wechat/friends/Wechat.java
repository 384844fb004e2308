// Stand-in for ShareSDK's WeChat platform: signing in gives the WeChat user whose union id is sUnionId.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.UUID;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    public static String sUnionId = "wx-union-0001";

    public Wechat(Context context) {
        super(NAME);
    }

    @Override
    public void showUser(String account) {
        mDb.put("unionid", sUnionId);
        mDb.put("userID", "openid-" + sUnionId);
        mDb.put("token", UUID.randomUUID().toString());
        mDb.put("nickname", "微信用户");
        super.showUser(account);
    }
}
