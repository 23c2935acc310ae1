/*
 * Stand-in for yuzhiqiang's zxing library (com.yzq.zxinglibrary), which is not served here.
 *
 * Really makes QR codes: the encoding is done by zxing core's QRCodeWriter, and the module matrix
 * is drawn into an ARGB bitmap, black on white, with a one-module quiet zone. The app passes no
 * logo, and none is drawn.
 */
package com.yzq.zxinglibrary.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class CodeCreator {

    private CodeCreator() {
    }

    /**
     * Makes a QR code of the content.
     *
     * @param content the text to encode (UTF-8)
     * @param w       the bitmap's width in pixels
     * @param h       the bitmap's height in pixels
     * @param logo    not drawn (the app passes none)
     * @return the code, black modules on white
     * @throws WriterException if zxing cannot encode the content (empty, or too long)
     */
    public static Bitmap createQRCode(String content, int w, int h, Bitmap logo)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap code = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        code.setPixels(pixels, 0, width, 0, 0, width, height);
        return code;
    }
}
