/*
 * Expands 16-bit pixels with three 5-bit fields into three output bytes per pixel, highest field
 * first. Each field is scaled to 8 bits and then passed through a conversion to cyan, magenta,
 * yellow and black and back before it is written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class Rgb555ToRgbConverter extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 2;

    public Rgb555ToRgbConverter(int rowOffset, int colOffset, int rowStride, PixelFormat2 sourceFormat,
                                Rectangle2 rowBounds, PixelFormat2 destinationFormat, int destBitsPerPixel) {
        super(rowOffset, colOffset, rowStride, sourceFormat, rowBounds.copy(), destinationFormat, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceRowOffset, int sourceColumn, int pixelTotal, int rowTotal, byte[] destinationBuffer, int destinationOffset, int destinationStriding) {
        for (int i = 0; i < rowTotal; i++) {
            int sourceIndex = sourceRowOffset + (i * srcBitsPerStride);
            int destinationIndex = destinationOffset + (i * destinationStriding);
            int index = 0;
            for (int j = 0; j < pixelTotal; j++) {
                // Two source bytes per pixel, low byte first. Bit 15 is ignored by the masks
                // below.
                int packed = ((sourceData[sourceIndex + index] & 255) | ((sourceData[(sourceIndex + index) + 1] & 255) << 8));
                // 5-bit channels are scaled up to 8 bits (255 / 31)
                byte b = (byte) (8.225806451612904 * ((packed & 31744) >> 10) + 0.5);
                // Example: field 16 gives 8.2258 * 16 + 0.5 = 132.1, which truncates to 132. Field
                // 31 gives 255.
                byte b2 = (byte) (8.225806451612904 * ((packed & 992) >> 5) + 0.5);
                byte b3 = (byte) (8.225806451612904 * (packed & 31) + 0.5);
                double cyan = 1 - ((b & 255) / 255.0);
                double magenta = 1 - ((b2 & 255) / 255.0);
                double yellow = 1 - ((b3 & 255) / 255.0);
                // Black is the smallest of the three inverted channels.
                double black = MathHelper.Min(MathHelper.Min(MathHelper.Min(1.0, cyan), magenta), yellow);
                // When black is 1 (all fields 0), the divisions below would divide by zero. The
                // other parts are set to 0 instead, and every output byte becomes 0.
                if (MathHelper.Abs((double) (black - 1.0)) < 0.001) {
                    cyan = 0.0;
                    magenta = 0.0;
                    yellow = 0.0;
                } else {
                    cyan = (cyan - black) / (1.0 - black);
                    magenta = (magenta - black) / (1.0 - black);
                    yellow = (yellow - black) / (1.0 - black);
                }
                // 255 * (1 - c') * (1 - k), with c' = (c - k) / (1 - k), equals 255 * (1 - c): the
                // scaled channel again, up to floating error. The value is clamped to 0–255 and
                // then truncated by the cast.
                destinationBuffer[destinationIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, ((255.0 * (1.0 - cyan)) * (1.0 - black))));
                destinationBuffer[destinationIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, ((255.0 * (1.0 - magenta)) * (1.0 - black))));
                destinationBuffer[destinationIndex++] = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, ((255.0 * (1.0 - yellow)) * (1.0 - black))));
                index += 2;
            }
        }
    }
}
