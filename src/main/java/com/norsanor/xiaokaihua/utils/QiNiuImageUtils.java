/*
 * Builds image URLs by appending an imageMogr2 query to the given URL. Each method adds its own
 * '?', so the input must not already carry a query string.
 */
package com.norsanor.xiaokaihua.utils;

/**
 * function:七牛云空间裁剪图片工具类
 */

public class QiNiuImageUtils {

	//图片尺寸：300*300
	public static String getThumb_300x300(String url) {
		return url + "?imageMogr2/thumbnail/300x300";
	}

	//图片尺寸：300*300
	public static String getThumbInterlace_300x300(String url) {
		return url + "?imageMogr2/thumbnail/300x300";
	}

	//代表压缩图片原尺寸的 75% 
	public static String getScale_75_480x320(String url) {
		return url + "?imageMogr2/thumbnail/!75p";
	}

	//图片尺寸：300*300
	public static String getCenterCrop_300x300(String url) {
		return url + "?imageMogr2/gravity/Center/crop/300x300";
	}
}
