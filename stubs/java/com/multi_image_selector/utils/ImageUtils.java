// Stand-in for the multi-image-selector library's image helpers.
package com.multi_image_selector.utils;

public class ImageUtils {
    public static final int MAX_LIMIT = 1920 * 1080;
}
