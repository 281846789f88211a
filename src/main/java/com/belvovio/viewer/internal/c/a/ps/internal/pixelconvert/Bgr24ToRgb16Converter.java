/*
 * Packs rows of 3-byte blue-green-red pixels into 2-byte pixels with 5 bits per channel, written
 * low byte first, via PixelConverter's convertLine hook. Red fills bits 0 to 4, green bits 5 to 9
 * and blue bits 10 to 14, and bit 15 stays clear.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Bgr24ToRgb16Converter extends PixelConverter {
    private static final int channelBits = 3;
    /**
     * (1 << 5) - 1 = 31 is the largest 5-bit value. It serves both as the scale target and as the
     * mask that keeps each scaled channel within five bits.
     */
    private static final int maxChannelValue = (1 << (channelBits + 2)) - 1;

    public Bgr24ToRgb16Converter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;

            for (int x = 0; x < lineWidth; x++) {
                int srcPixelOffset = srcScan0 + (x * 3);
                byte b = srcData[srcPixelOffset++];
                byte g = srcData[srcPixelOffset++];
                byte r = srcData[srcPixelOffset++];

                // Scales 0..255 down to 0..31 with rounding: 128 gives 128 / 255 * 31 + 0.5 =
                // 16.06, stored as 16, and 255 gives 31.
                int color = ((int)((r & 0xff) / 255.0 * maxChannelValue + 0.5) & maxChannelValue);

                // Shift binds looser than +, so this shifts by channelBits + 2 = 5, and the next
                // line shifts by 10.
                color |=((int)((g & 0xff) / 255.0 * maxChannelValue + 0.5) & maxChannelValue) << channelBits + 2;
                color |= ((int)((b & 0xff) / 255.0 * maxChannelValue + 0.5) & maxChannelValue) << (channelBits + 2) * 2;

                // Low byte first, then bits 8 to 15 as the second byte.
                destData[destScan0++] = (byte)(color & 0xff);
                destData[destScan0++] = (byte)((color & 0xff00) >> 8);
            }
        }
    }
}
