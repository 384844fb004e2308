// Stand-in for the Megvii (Face++) ID card SDK's device id: a per-install UUID.
package com.megvii.id.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {

    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("megvii", Context.MODE_PRIVATE);
        String uuid = sp.getString("key_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("key_uuid", uuid).apply();
        }
        return uuid;
    }
}
