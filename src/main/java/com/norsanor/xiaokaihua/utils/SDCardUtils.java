/*
 * Writes image bytes into the app's image cache folder and creates the folder tree first.
 */
package com.norsanor.xiaokaihua.utils;

import com.norsanor.xiaokaihua.core.SDCardStoragePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtils {

    public static void createFolder(String path) throws IOException {
        File folder = new File(path);
        // An existing folder is accepted as is; mkdirs failing on a missing folder becomes an
        // IOException.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("create folder failed: " + path);
        }
    }

    /**
     * 保存图片到应用图片目录
     */
    public static File saveImageToDisk(byte[] data, String fileName) {
        // The File is built before any I/O and returned whether or not the write succeeded, with
        // errors only printed; an existing file of the same name is overwritten.
        File file = new File(SDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH, fileName);
        try {
            createFolder(SDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
