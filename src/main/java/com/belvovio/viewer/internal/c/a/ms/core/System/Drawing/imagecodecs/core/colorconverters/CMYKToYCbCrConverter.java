/*
 * Converts rows of 8-bit CMYK samples into 8-bit Y, Cb, Cr triples. Each stored byte is read as
 * 255 minus the ink amount, turned into RGB with the subtractive formula and clamped, and then the
 * three channels are looked up in a 16-bit fixed-point table built once in the constructor.
 * Summing three table entries and shifting right by 16 gives each output byte, so the per-pixel
 * colour step needs only integer adds.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class CMYKToYCbCrConverter extends ColorConverter {
    // Fixed-point lookup table for the RGB to YCbCr conversion; the Cr red part shares the Cb blue entries.
    private final int[] rgbYccTable;
    private static final int Scalebits = 16;
    /**
     * 32768, half of one unit in 16-bit fixed point, added so the final right shift rounds instead
     * of truncating.
     */
    private static final int Half = 1 << (Scalebits - 1);
    private static final int RyOff = 0;
    private static final int GyOff = RyOff + 256;
    private static final int ByOff = GyOff + 256;
    private static final int RCbOff = ByOff + 256;
    private static final int GCbOff = RCbOff + 256;
    private static final int BCbOff = GCbOff + 256;
    private static final int RCrOff = BCbOff;
    private static final int GCrOff = RCrOff + 256;
    private static final int BCrOff = GCrOff + 256;
    /**
     * Because the Cr red block reuses the Cb blue block, the table holds eight 256-entry blocks,
     * 2048 ints.
     */
    private static final int TableSize = BCrOff + 256;
    /**
     * Moves Cb and Cr so that neutral gray lands on 128.
     */
    private static final int CbcrOffset = 128 << Scalebits;

    public CMYKToYCbCrConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat,
                                Rectangle desiredRectangle, PixelDataFormat destinationFormat,
                                int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat,
            destinationLineSize);
        rgbYccTable = new int[TableSize];
        for (int i = 0; i <= 255; i++) {
            // fix gives 19595, 38470 and 7471 for the Y weights, which sum to exactly 65536; white
            // (255, 255, 255) gives 255 * 65536 + 32768, shifted right 16 = 255.
            rgbYccTable[i + RyOff] = fix(0.29900) * i;
            rgbYccTable[i + GyOff] = fix(0.58700) * i;
            rgbYccTable[i + ByOff] = fix(0.11400) * i + Half;
            rgbYccTable[i + RCbOff] = -fix(0.16874) * i;
            rgbYccTable[i + GCbOff] = -fix(0.33126) * i;
            // The Cb red and green weights (11059 + 21709) equal this blue weight 32768, so gray
            // cancels to (8388608 + 32767) >> 16 = 128; for blue 255 the sum is 16777215, giving
            // 255, whereas without the - 1 it would reach 256 and wrap to 0 in the byte cast.
            rgbYccTable[i + BCbOff] = fix(0.50000) * i + CbcrOffset + Half - 1;
            rgbYccTable[i + GCrOff] = -fix(0.41869) * i;
            rgbYccTable[i + BCrOff] = -fix(0.08131) * i;
        }
    }

    @Override
    protected void convert(byte[] sourceData, int sourceOffset, int bitStart, int samplesCount,
                           int desiredHeight, byte[] destinationData, int destinationOffset,
                           int destinationBytesPerLine) {
        for (int y = 0; y < desiredHeight; y++) {
            int inputOffset = sourceOffset + LineSize * y;
            int outputOffset = y * destinationBytesPerLine + destinationOffset;

            for (int x = 0; x < samplesCount; x++) {
                // Samples are stepped by the source format's channel count, so channels after the
                // first four are skipped.
                int tsi = x * SourceFormat.getChannelsCount() + inputOffset;

                double c = 1.0 - (sourceData[tsi++] & 0xFF) / 255.0;
                double m = 1.0 - (sourceData[tsi++] & 0xFF) / 255.0;
                double yellow = 1.0 - (sourceData[tsi++] & 0xFF) / 255.0;
                double k = 1.0 - (sourceData[tsi++] & 0xFF) / 255.0;
                // Values above 127 become negative bytes, which is why every lookup below masks
                // with 0xFF to get back 0 to 255.
                byte red = (byte) msMath.max(0, msMath.min(255, 255 * (1 - c) * (1 - k)));
                byte green = (byte) msMath.max(0, msMath.min(255, 255 * (1 - m) * (1 - k)));
                byte blue = (byte) msMath.max(0, msMath.min(255, 255 * (1 - yellow) * (1 - k)));

                destinationData[outputOffset++] =
                    (byte) ((rgbYccTable[RyOff + (red & 0xFF)] + rgbYccTable[GyOff + (green & 0xFF)] +
                        rgbYccTable[ByOff + (blue & 0xFF)]) >> Scalebits);
                destinationData[outputOffset++] =
                    (byte) ((rgbYccTable[RCbOff + (red & 0xFF)] + rgbYccTable[GCbOff + (green & 0xFF)] +
                        rgbYccTable[BCbOff + (blue & 0xFF)]) >> Scalebits);
                destinationData[outputOffset++] =
                    (byte) ((rgbYccTable[RCrOff + (red & 0xFF)] + rgbYccTable[GCrOff + (green & 0xFF)] +
                        rgbYccTable[BCrOff + (blue & 0xFF)]) >> Scalebits);
            }
        }
    }

    /**
     * Scales by 65536 and adds 0.5 so the int cast rounds to nearest; fix(0.299) is 19595.264 +
     * 0.5, cast to 19595.
     */
    private static int fix(double x) {
        return (int) (x * (1 << Scalebits) + 0.5);
    }
}
