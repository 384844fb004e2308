/*
 * Fixed set of ten store categories, each pairing a numeric id from 1 to 10, a display name and a
 * home-screen icon drawable. getByDrawableId maps an icon back to its category by scanning every
 * constant in declaration order.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.R;

public enum StoreType {
    FOOD(1, "美食", R.drawable.ic_home_food),
    FRUIT(2, "水果", R.drawable.ic_home_fruit),
    SUPER_MARKET(3, "超市", R.drawable.ic_home_supper_city),
    NET(4, "网咖", R.drawable.ic_home_net_cafe),
    HAIRCUT(5, "理发", R.drawable.ic_home_haircut),
    HOTEL(6, "酒店", R.drawable.ic_home_hotal),
    KTV(7, "KTV", R.drawable.ic_home_ktv),
    RED_PACKET(8, "红包", R.drawable.ic_home_red_packget),
    MOBILE_CHARGE(9, "手机充值", R.drawable.ic_home_mobile_charge),
    MORE(10, "更多", R.drawable.ic_home_more);


    private int id;
    private String name;
    private int drawableId;

    StoreType(int id, String name, int drawableId) {
        this.id = id;
        this.name = name;
        this.drawableId = drawableId;
    }


    /**
     * Returns the first constant whose drawable equals the argument, or null when none matches, so
     * callers must handle null; the ten drawables are distinct, so at most one constant can match.
     */
    public static StoreType getByDrawableId(int drawableId) {
        for (StoreType storeType : StoreType.values()) {
            if (storeType.getDrawableId() == drawableId) {
                return storeType;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
