/*
 * Writes a locked 48-bit RGB byte buffer back into the bitmap's backing image. Each pixel takes
 * six bytes: three 16-bit little-endian components in red, green, blue order. Each row is followed
 * by lockedBufferTail padding bytes, which are skipped. When the image keeps the same format, the
 * 16-bit values are stored directly as data buffer elements. Otherwise each component is cut to 8
 * bits by JavaImageHelper and the pixel is written opaque through setRGB.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.unlock;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.lockbits.LockParams;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Class for unlocking (releasing) Bitmap previously locked bits with 48 bits per pixel in RGB pixel format (48 bits per pixel are used for color and no bits are used for alpha blending).
 */
@Deprecated
public class Unlock48bppRgb extends BitsUnlocker {

    public Unlock48bppRgb(Bitmap bmp, LockParams lockParams, BitmapData bmpData) {
        super(bmp, lockParams, bmpData);
    }


    @Override
    protected void unlockWhenPixelFormatIsSame() {
        DataBuffer srcImageDataBuffer = getSrcImageDataBuffer();
        byte[] lockedBytes = getLockedBytes();
        int scan0 = 0;
        int srcDataBufferStartInd = calcSrcDataBufferStartInd();
        int srcDataBufferNextRowIndSummand = calcSrcDataBufferNextRowIndSummand();
        // Walks the lock rectangle row by row with two cursors: scan0 over the locked bytes and
        // srcDataBufferStartInd over the image buffer. At each row end both cursors move past
        // their own padding, so they stay on the same pixel.
        for (int y = 0; y < lockHeight; y++) {
            for (int x = 0; x < lockWidth; x++) {
                // Components are little-endian, low byte first: bytes 0x34 then 0x12 give red
                // 0x1234.
                int red = (0xFF & lockedBytes[scan0 + 1]) << 8 | (0xFF & lockedBytes[scan0]);
                int green = (0xFF & lockedBytes[scan0 + 3]) << 8 | (0xFF & lockedBytes[scan0 + 2]);
                int blue = (0xFF & lockedBytes[scan0 + 5]) << 8 | (0xFF & lockedBytes[scan0 + 4]);
                // The image buffer takes three elements per pixel in the same red, green, blue
                // order as the locked bytes.
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, red);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, green);
                srcImageDataBuffer.setElem(srcDataBufferStartInd++, blue);
                scan0 += 6;
            }
            scan0 += lockedBufferTail;
            // The summand from calcSrcDataBufferNextRowIndSummand skips the image buffer elements
            // between the end of this locked row and the start of the next.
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
                int red = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 1]) << 8) | (0xFF & lockedBytes[scan0])) & 0xFF;
                int green = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 3]) << 8) | (0xFF & lockedBytes[scan0 + 2])) & 0xFF;
                int blue = JavaImageHelper.as8BitColorComponent(((0xFF & lockedBytes[scan0 + 5]) << 8) | (0xFF & lockedBytes[scan0 + 4])) & 0xFF;
                // Alpha is fixed at 0xFF because this format has no alpha. Blue lands in bits
                // 16-23 and red in bits 0-7 of the value given to setRGB.
                int rgb = (0xFF << 24) | (blue << 16) | (green << 8) | red;
                // setRGB takes image coordinates, so the lock offset lockX, lockY is added to the
                // loop position.
                destImage.setRGB(lockX + x, lockY + y, rgb);
                scan0 += 6;
            }
            scan0 += lockedBufferTail;
        }
    }
}
