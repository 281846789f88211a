/*
 * Packs four-byte pixels into two-byte 5-5-5 values, scaling each channel from 0-255 to 0-31. The
 * fourth source byte is never read.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Rgb32ToRgb555Converter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, @SuppressWarnings("unused") int destStride) {
        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;


            for (int j = 0; j < width; j++) {
                int srcIndex = (4 * j) + offset;
                byte srcByte = srcBuffer[srcIndex++];
                byte srcByte1 = srcBuffer[srcIndex++];
                byte srcByte2 = srcBuffer[srcIndex];

                // Dividing by 255/31 maps 255 to 31 and 0 to 0 before the added half; the five-bit
                // mask keeps the result within the field.
                int b = TypeUtil.toInt(0.5 + ((srcByte & 0xFF) / ((double) 255 / (double) 31)), 14) & 0x1F;
                int g = TypeUtil.toInt(0.5 + ((srcByte1 & 0xFF) / ((double) 255 / (double) 31)), 14) & 0x1F;
                int r = TypeUtil.toInt(0.5 + ((srcByte2 & 0xFF) / ((double) 255 / (double) 31)), 14) & 0x1F;

                //bgr555
                int data = r | (g << 5) | (b << 10);
                // Stored low byte first: a pixel whose third byte is 255 and whose other bytes are
                // 0 gives data 0x001F, written as 0x1F then 0x00.
                destBuffer[dstOffset++] = (byte) (data & 0xFF);
                destBuffer[dstOffset++] = (byte) ((data & 0xFF00) >> 8);
            }
        }
    }
}
