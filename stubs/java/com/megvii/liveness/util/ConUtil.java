// Stand-in for the Megvii (Face++) liveness SDK's device id: the same per-install UUID as the ID card SDK's.
package com.megvii.liveness.util;

import android.content.Context;

import com.megvii.id.util.Util;

public class ConUtil {

    public static String getUUIDString(Context context) {
        return Util.getUUIDString(context);
    }
}
