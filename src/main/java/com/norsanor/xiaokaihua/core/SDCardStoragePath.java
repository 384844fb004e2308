/*
 * Builds, once when the class loads, the path of an images folder inside the app's cache
 * directory.
 */
package com.norsanor.xiaokaihua.core;

import com.norsanor.xiaokaihua.JiXinwangApplication;

/**
 * 应用文件存储路径（应用私有目录，无需存储权限）
 */
public class SDCardStoragePath {

    public static final String DEFAULT_IMAGE_CACHE_PATH =
            JiXinwangApplication.getInstance().getCacheDir().getAbsolutePath() + "/images";
}
