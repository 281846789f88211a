/*
 * Reads 3 bytes per pixel, treats each as an inverted ink amount, and writes 4-byte
 * cyan-magenta-yellow-black pixels with the shared black pulled out, via PixelConverter's
 * convertLine hook. ConverterUtil.init runs once per call, before any row is read.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class CmykToCmykConverter extends PixelConverter {
    public CmykToCmykConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth);
    }

    @Override
    protected void convertLine(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch) {
        ConverterUtil.init();
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            int pixelIndex = srcScan0;

            for (int x = 0; x < lineWidth; x++) {
                // A byte of 255 maps to no ink and 0 maps to full ink, so byte 51 gives cyan 1 -
                // 0.2 = 0.8.
                double cyan = 1.0 - ((double)(srcData[pixelIndex++] & 0xFF) / 255.0);
                double magenta = 1.0 - ((double)(srcData[pixelIndex++] & 0xFF) / 255.0);
                double yellow = 1.0 - ((double)(srcData[pixelIndex++] & 0xFF) / 255.0);

                // Black is the smallest of the three inks.
                double black = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cyan), magenta), yellow);
                // When black is within 0.001 of 1, the divisor 1 - black is about zero, so the
                // colored inks are set to 0 instead. Source (0,0,0) therefore becomes C=M=Y=0 and
                // K=255.
                if(MathUtils.abs(black - 1.0) < .001) {
                    cyan = 0.0;
                    magenta = 0.0;
                    yellow = 0.0;
                }
                else {
                    // Removes black and rescales what is left: source (51,102,204) gives inks 0.8,
                    // 0.6 and 0.2 with black 0.2, which become cyan 0.75, magenta 0.5 and yellow
                    // 0.
                    cyan = (cyan - black) / (1.0 - black);
                    magenta = (magenta - black) / (1.0 - black);
                    yellow = (yellow - black) / (1.0 - black);
                }

                // Clamping to 0..255 absorbs tiny rounding overshoots, such as a yellow slightly
                // below zero. The cast truncates, so the example stores 191, 127, 0 and 51.
                int cyanColor = (int)MathUtils.max(0, MathUtils.min(255, (255 * cyan)));
                int magentaColor = (int)MathUtils.max(0, MathUtils.min(255, (255 * magenta)));
                int yellowColor = (int)MathUtils.max(0, MathUtils.min(255, (255 * yellow)));
                int blackColor = (int)MathUtils.max(0, MathUtils.min(255, (255 * black)));

                destData[destScan0++] = (byte)cyanColor;
                destData[destScan0++] = (byte)magentaColor;
                destData[destScan0++] = (byte)yellowColor;
                destData[destScan0++] = (byte)blackColor;
            }
        }
    }
}
