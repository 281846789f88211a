/*
 * Writes a locked 64-bit ARGB byte buffer back into the bitmap. Each pixel is eight bytes holding
 * four 16-bit little-endian values in red, green, blue, alpha order, and lockedBufferTail padding
 * bytes follow each row. When formats match, the 16-bit values go straight into the image's data
 * buffer in a different element order. Otherwise the colors are cut to 8 bits by JavaImageHelper,
 * alpha is scaled by its own rule, and each pixel is written with setRGB at its offset from lockX,
 * lockY.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.unlock;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.LockParams;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Class for unlocking (releasing) Bitmap previously locked bits with 64 bits per pixel in ARGB pixel format (16 bits per pixel are allocated for alpha channel and 48 bits per pixel are used for color).
 */
@Deprecated
public class Unlock64bppArgb extends BitsUnlocker {

    public Unlock64bppArgb(Bitmap bmp, LockParams lockParams, BitmapData bmpData) {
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
                // The image buffer holds four elements per pixel in blue, green, red, alpha order,
                // which is not the order read from the locked bytes above.
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, blue);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, green);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, red);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, alpha);
                scan0 += 8;
            }
            scan0 += lockedBufferTail;
            // scan0 skips the locked row padding. The image index jumps by the summand from
            // calcSrcDataBufferNextRowIndSummand to reach the next row of the lock rectangle.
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
                int red = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 1]) << 8) | (0xFF & lockedBytes[scan0 + 0])) & 0xFF;
                int green = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 3]) << 8) | (0xFF & lockedBytes[scan0 + 2])) & 0xFF;
                int blue = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 5]) << 8) | (0xFF & lockedBytes[scan0 + 4])) & 0xFF;
                int alphaL = (0xFF & lockedBytes[scan0 + 6]);
                // Alpha is the high byte times 255 (not 256) plus the low byte, then shifted right
                // by 5. For example, high 0x20 and low 0 give 8160, which shifts to 255. High 0x21
                // gives 8415, which shifts to 262 and exceeds 255, so as8BitColorComponent is
                // applied to the unshifted 8415 instead.
                int alpha = 255 * (0xFF & lockedBytes[scan0 + 7]) + alphaL;
                alpha = (alpha >> 5) > 0xFF ? JavaImageHelper.as8BitColorComponent(alpha) & 0xFF : (alpha >> 5) & 0xFF;
                // The packed value puts alpha in bits 24-31, blue in 16-23, green in 8-15 and red
                // in 0-7.
                int rgb = (alpha << 24) | (blue << 16) | (green << 8) | red;
                destImage.setRGB(lockX + x, lockY + y, rgb);
                scan0 += 8;
            }
            scan0 += lockedBufferTail;
        }
    }
}
