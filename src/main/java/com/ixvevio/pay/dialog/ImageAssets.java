/*
 * Creates each pay-page image once per key, as a bitmap of the key's width and height filled with
 * its color, and then returns the cached bitmap. Each caller receives the same Bitmap instance for
 * a key.
 */
package com.ixvevio.pay.dialog;

import android.graphics.Bitmap;

import java.util.EnumMap;
import java.util.Map;

/**
 * The pay pages' images (loadBitmap with ImageKey). The art is not in the tree: each is a plain
 * solid placeholder.
 */
final class ImageAssets {
    enum ImageKey {
        ALIPAY(60, 60, 0xFFFFFFFF), WECHAT(60, 60, 0xFFFFFFFF), ICON_BACKGROUND(86, 149, 0x33FFFFFF),
        ALIPAY_ICON(36, 36, 0xFF00A1EA), ALIPAY_SCAN(36, 36, 0xFF00A1EA),
        WECHAT_ICON(36, 36, 0xFF1EC623), WECHAT_SCAN(36, 36, 0xFF1EC623);

        final int width, height, color;

        ImageKey(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    /**
     * EnumMap holds at most one bitmap for each of the seven keys.
     */
    private static final Map<ImageKey, Bitmap> cache = new EnumMap<>(ImageKey.class);

    /**
     * Synchronized so that two first calls for the same key cannot both create and cache a bitmap.
     */
    static synchronized Bitmap loadBitmap(ImageKey key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(key.width, key.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(key.color);
            cache.put(key, bitmap);
        }
        return bitmap;
    }
}
