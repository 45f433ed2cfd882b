/*
 * Stand-in for the QR code helper library com.qrcode.core (not served): draws QR codes with
 * com.google.zxing:core. Only the members the app calls.
 */
package com.qrcode.core.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {
    private static final int DEFAULT_SIZE = 400;

    /** Shows content as a QR code with logo (may be null) in the centre. */
    public static void showQrCodeWithLogo(ImageView view, String content, Bitmap logo) {
        int size = Math.max(view.getWidth(), view.getHeight());
        Bitmap bitmap = encode(content, size > 0 ? size : DEFAULT_SIZE, logo);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /** logoRes 0 means no logo. */
    public static void showQrCode(Context context, ImageView view, String content, int logoRes) {
        Bitmap logo = logoRes == 0 ? null : BitmapFactory.decodeResource(context.getResources(), logoRes);
        showQrCodeWithLogo(view, content, logo);
    }

    static Bitmap encode(String content, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            int l = size / 5, o = (size - l) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(o, o, o + l, o + l), null);
        }
        return bitmap;
    }
}
