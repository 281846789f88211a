/*
 * Packs four-byte source pixels into two-byte 5-5-5 pixels, low byte first. Each of the first
 * three source bytes is scaled by the fourth over 255 and cut down to five bits. The third source
 * byte goes in bits 0 to 4, the second in bits 5 to 9 and the first in bits 10 to 14; bit 15 stays
 * zero.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToRgb555Converter extends PixelConverter {
    private static final int CHANNEL_MASK = 0x1F;
    private final static int BYTES_PER_PIXEL = 4;

    public CmykToRgb555Converter(
            int width,
            int height,
            int srcLineSize,
            PixelFormat2 srcFormat,
            Rectangle2 boundsRect,
            PixelFormat2 destFormat,
            int destLineSize) {
        super(width, height, srcLineSize, srcFormat, boundsRect.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(
            byte[] data,
            int readBufferIndex,
            int currentSrcBitOffset,
            int rowWidth,
            int rowHeight,
            byte[] outputData,
            int writeBufferIndex,
            int bufferSize) {

        for (int row = 0; row < rowHeight; row++) {
            int srcRowIndex = (readBufferIndex + (srcLineSize * row));
            int destRowIndex = (row * bufferSize) + writeBufferIndex;


            for (int i = 0; i < rowWidth; i++) {
                // The source index is rebuilt from the pixel number, four bytes per pixel, instead
                // of being carried over from the previous pixel.
                int sIndex = ((i * BYTES_PER_PIXEL) + srcRowIndex);


                double cK = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cM = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cY = 1 - ((data[sIndex++] & 0xFF) / 255.0);
                double cK1 = 1 - ((data[sIndex] & 0xFF) / 255.0);
                byte cR1 = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cK) * (1 - cK1)));
                byte cG1 = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cM) * (1 - cK1)));
                byte cB1 = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255.0 * (1 - cY) * (1 - cK1)));

                // Each 0 - 255 channel is scaled down to the 0 - 31 range by dividing by 255 / 31, rounded.
                int pixel = 0;
                // Example: a channel of 255 gives 255 / 8.2258 + 0.5 = 31.5, truncated to 31, and
                // 128 gives 16.06, truncated to 16. The & 0xFF undoes the sign that the byte cast
                // left on values above 127.
                pixel |= (CHANNEL_MASK & (int) ((((cB1 & 0xFF) / (255 / 31.0)) + 0.5))) << 0;
                pixel |= (CHANNEL_MASK & (int) ((((cG1 & 0xFF) / (255 / 31.0)) + 0.5))) << 5;
                pixel |= (CHANNEL_MASK & (int) ((((cR1 & 0xFF) / (255 / 31.0)) + 0.5))) << 10;

                outputData[destRowIndex++] = (byte) (pixel & 0xFF);
                outputData[destRowIndex++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
