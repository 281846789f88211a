/*
 * Writes a locked 64-bit premultiplied ARGB byte buffer back into the bitmap. Pixels are eight
 * bytes of little-endian 16-bit red, green, blue and alpha, and rows are padded by
 * lockedBufferTail. When formats match, the 16-bit values are copied into the data buffer in blue,
 * green, red, alpha order. Otherwise each color pair is packed with the two alpha bytes and
 * converted by JavaImageHelper.getColorFrom64PArgb. If that throws IllegalStateException, the
 * component is cut to 8 bits and un-premultiplied by the 8-bit alpha from alpha(). Results go to
 * setRGB one pixel at a time.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.unlock;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.LockParams;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Class for unlocking (releasing) Bitmap previously locked bits with 64 bits per pixel in Premultiplied ARGB pixel format (16 bits per pixel are allocated for alpha channel and 48 bits per pixel are used for color).
 */
public class Unlock64bppPArgb extends BitsUnlocker {

    public Unlock64bppPArgb(Bitmap bmp, LockParams lockParams, BitmapData bmpData) {
        super(bmp, lockParams, bmpData);
    }

    @Override
    protected void unlockWhenPixelFormatIsSame() {
        DataBuffer srcImageDataBuffer = getSrcImageDataBuffer();
        byte[] lockedBytes = getLockedBytes();
        int scan0 = 0;
        int srcDataBufferStartInd = calcSrcDataBufferStartInd();
        int srcDataBufferNextRowIndSummand = calcSrcDataBufferNextRowIndSummand();
        for (int y = 0; y < lockHeight; y++) {
            for (int x = 0; x < lockWidth; x++) {
                int dval_R_L = 0xFF & lockedBytes[scan0 + 0];
                int dval_R_H = 0xFF & lockedBytes[scan0 + 1];
                int red = (dval_R_H << 8) | dval_R_L;
                int dval_G_L = 0xFF & lockedBytes[scan0 + 2];
                int dval_G_H = 0xFF & lockedBytes[scan0 + 3];
                int green = (dval_G_H << 8) | dval_G_L;
                int dval_B_L = 0xFF & lockedBytes[scan0 + 4];
                int dval_B_H = 0xFF & lockedBytes[scan0 + 5];
                int blue = (dval_B_H << 8) | dval_B_L;
                int dval_A_L = 0xFF & lockedBytes[scan0 + 6];
                int dval_A_H = 0xFF & lockedBytes[scan0 + 7];
                int alpha = (dval_A_H << 8) | dval_A_L;
                // The locked order is red, green, blue, alpha, while the image buffer takes blue,
                // green, red, alpha.
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, blue);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, green);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, red);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, alpha);
                scan0 += 8;
            }
            scan0 += lockedBufferTail;
            // Both cursors skip their row padding so the next row starts at the matching pixel.
            srcDataBufferStartInd += srcDataBufferNextRowIndSummand;
        }
    }

    @Override
    protected void unlockWhenPixelFormatIsDifferent() {
        BufferedImage destImage = getSrcImage();
        byte[] lockedBytes = getLockedBytes();
        int scan0 = 0;
        for (int y = 0; y < lockHeight; y++) {
            for (int x = 0; x < lockWidth; x++) {
                // This 8-bit alpha is computed once per pixel and serves as the divisor in every
                // fallback branch below.
                int alpha = alpha(lockedBytes, scan0);
                int red;
                int green;
                int blue;
                try {
                    // Packs the alpha bytes 7 and 6 into the upper 16 bits and bytes 5 and 4 into
                    // the lower 16. From the result, bits 8-15 become red and bits 0-7 become
                    // green.
                    int convertedColor = JavaImageHelper.getColorFrom64PArgb((lockedBytes[scan0 + 7] << 24) | (lockedBytes[scan0 + 6] << 16) | (lockedBytes[scan0 + 5] << 8) | (lockedBytes[scan0 + 4] & 0xff));
                    red = (convertedColor >> 8) & 0xFF;
                    green = convertedColor & 0xFF;
                } catch (IllegalStateException ex) {
                    // In the fallback, red takes alpha and the bytes 4-5 value is cut to 8 bits,
                    // then scaled by 255 over alpha. For example, 64 with alpha 128 gives 127.
                    // When alpha is 0 the value is kept as is, which avoids dividing by zero.
                    red = alpha;
                    green = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 5]) << 8) | (0xFF & lockedBytes[scan0 + 4])) & 0xFF;
                    green = (alpha == 0) ? green : green * 0xFF / alpha;
                }
                try {
                    // Converts the same way using bytes 2 and 3, keeping only the low 8 bits of
                    // the result.
                    int convertedColor = JavaImageHelper.getColorFrom64PArgb((lockedBytes[scan0 + 7] << 24) | (lockedBytes[scan0 + 6] << 16) | (lockedBytes[scan0 + 3] << 8) | (lockedBytes[scan0 + 2] & 0xff));
                    blue = convertedColor & 0xFF;
                } catch (IllegalStateException ex) {
                    red = alpha;
                    blue = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 3]) << 8) | (0xFF & lockedBytes[scan0 + 2])) & 0xFF;
                    blue = (alpha == 0) ? blue : blue * 0xFF / alpha;
                }
                int rgb;
                try {
                    // Converts bytes 0 and 1 the same way. rgb holds this 8-bit component until it
                    // is reused for the packed pixel.
                    int convertedColor = JavaImageHelper.getColorFrom64PArgb((lockedBytes[scan0 + 7] << 24) | (lockedBytes[scan0 + 6] << 16) | (lockedBytes[scan0 + 1] << 8) | (lockedBytes[scan0 + 0] & 0xff));
                    rgb = convertedColor & 0xFF;
                } catch (IllegalStateException ex) {
                    red = alpha;
                    rgb = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 1]) << 8) | (0xFF & lockedBytes[scan0 + 0])) & 0xFF;
                    rgb = (alpha == 0) ? rgb : rgb * 0xFF / alpha;
                }
                // Packs red into bits 24-31, green into 16-23, blue into 8-15 and the bytes 0-1
                // component into 0-7. red comes from the first conversion, or equals alpha if any
                // of the three fallbacks ran.
                rgb = (red << 24) | (green << 16) | (blue << 8) | rgb;
                destImage.setRGB(lockX + x, lockY + y, rgb);
                scan0 += 8;
            }
            scan0 += lockedBufferTail;
        }
    }

    private int alpha(byte[] lockedBytes, int scan0) {
        int alphaL = (0xFF & lockedBytes[scan0 + 6]);
        int alpha = 255 * (0xFF & lockedBytes[scan0 + 7]) + alphaL;
        // The high byte times 255 plus the low byte is shifted right by 5, so high 0x20 with low 0
        // gives 255. When the shifted value would exceed 255, as8BitColorComponent is applied to
        // the unshifted sum instead.
        return (alpha >> 5) > 0xFF ? JavaImageHelper.as8BitColorComponent(alpha) & 0xFF : (alpha >> 5) & 0xFF;
    }
}
