/*
 * Renders a string as a QR code bitmap with ZXing. The encoder is given a UTF-8 character set hint
 * and asked for a w x h matrix. Each matrix cell is then copied as one black or white pixel into
 * an ARGB_8888 bitmap.
 */
package com.android.xiaoma.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class ZXingUtils {

    /**
     * Draws content as a black-on-white QR code of w x h pixels.
     */
    public static Bitmap createQRBitmap(String content, int w, int h) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The UTF-8 hint makes non-ASCII content, such as Chinese text, encode as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        // Pixels are stored row by row: pixel (x, y) goes to index y * w + x. For example, with w
        // = 200, (3, 2) lands at 403. setPixels reads the array back with stride w.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
