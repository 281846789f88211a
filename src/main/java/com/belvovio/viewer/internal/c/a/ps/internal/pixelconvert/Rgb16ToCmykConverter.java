/*
 * Decodes rows of 2-byte 5-5-5 pixels to 8-bit red, green and blue via PixelConverter's
 * convertLine hook. It then derives inverted ink amounts with black separated out, and writes
 * three bytes per pixel computed back from those inks.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb16ToCmykConverter extends PixelConverter {
    private static final int bitDepth = 2;

    public Rgb16ToCmykConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            // srcPixelOffset is relative to srcScan0 and grows by bitDepth only at the end of the
            // pixel loop. Any path that skipped that step would reread the same pixel.
            int srcPixelOffset = 0;

            for (int x = 0; x < lineWidth; x++) {
                int color = (((srcData[srcScan0 + srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcScan0 + srcPixelOffset] & 0xFF));
                // Bits 10 to 14, 5 to 9 and 0 to 4 are scaled by 255/31 with rounding, so field 31
                // gives 255.
                byte r = (byte)((255 / 31.0 * ((color & 0x7c00) >> 10)) + 0.5);
                byte g = (byte)((255 / 31.0 * ((color & 0x3e0) >> 5)) + 0.5);
                byte b = (byte)((255 / 31.0 * (color & 0x1f)) + 0.5);

                // r, g and b are signed bytes, so & 0xff is needed before dividing. Red 255 gives
                // cyan 0, and red 0 gives cyan 1.
                double cyan = 1.0 - ((double)(r & 0xff) / 255.0);
                double magenta = 1.0 - ((double)(g & 0xff) / 255.0);
                double yellow = 1.0 - ((double)(b & 0xff) / 255.0);

                double black = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cyan), magenta), yellow);
                // When black is near 1, the inks are zeroed instead of dividing by 1 - black,
                // which is close to 0.
                if(MathUtils.abs(black - 1.0) < .001) {
                    cyan = 0.0;
                    magenta = 0.0;
                    yellow = 0.0;
                }
                else {
                    cyan = (cyan - black) / (1.0 - black);
                    magenta = (magenta - black) / (1.0 - black);
                    yellow = (yellow - black) / (1.0 - black);
                }

                // Each byte is 255 * (1 - ink) * (1 - black), clamped and truncated. Pure red
                // (255,0,0) gives inks 0, 1, 1 with black 0, so the bytes are 255, 0, 0. Pure
                // black gives 0, 0, 0.
                destData[destScan0++] = (byte)MathUtils.max(0, MathUtils.min(255, 255 * (1 - cyan) * (1 - black)));
                destData[destScan0++] = (byte)MathUtils.max(0, MathUtils.min(255, 255 * (1 - magenta) * (1 - black)));
                destData[destScan0++] = (byte)MathUtils.max(0, MathUtils.min(255, 255 * (1 - yellow) * (1 - black)));

                srcPixelOffset += bitDepth;
            }
        }
    }
}
