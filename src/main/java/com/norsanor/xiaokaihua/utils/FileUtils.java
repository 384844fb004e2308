/*
 * Reads a whole file into memory as a byte array.
 */
package com.norsanor.xiaokaihua.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 读取文件内容，失败返回null
     */
    public static byte[] getBytes(String path) {
        try {
            // A failure to open, such as a missing file, is caught below and yields null.
            FileInputStream fis = new FileInputStream(path);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at end of file; the finally
                // block closes the stream even when a read throws.
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
