/*
 * Small static string helpers, including the MD5 hashing that MD5Utils relies on.
 */
package com.norsanor.xiaokaihua.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 输入中是否能找到匹配正则的内容
     */
    public static boolean isMatcherFinded(String regex, CharSequence input) {
        // Compiles the pattern on each call; find accepts any matching substring, so "\\d" matches
        // "ab1".
        return Pattern.compile(regex).matcher(input).find();
    }

    /**
     * 32位小写MD5
     */
    public static String MD5encrypt(String str) {
        try {
            // Hashes the UTF-8 bytes; a null str throws NullPointerException, which the catch does
            // not handle.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a byte of -1 into 255, printed "ff", and %02x pads 10 to
                // "0a", so 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFirstCharLetter(String str) {
        if (isEmpty(str)) {
            return false;
        }
        char c = str.charAt(0);
        // Only ASCII A-Z and a-z count, so accented or CJK first letters return false.
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
