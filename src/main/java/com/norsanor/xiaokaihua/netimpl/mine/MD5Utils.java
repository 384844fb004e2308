/*
 * Gives MD5 hashing by handing the string to StringUtils.MD5encrypt, which returns lowercase hex.
 */
package com.norsanor.xiaokaihua.netimpl.mine;

import com.norsanor.xiaokaihua.utils.StringUtils;

public class MD5Utils {

    /**
     * 字符串的MD5值，小写十六进制
     */
    public static String getMD5(String str) {
        return StringUtils.MD5encrypt(str);
    }
}
