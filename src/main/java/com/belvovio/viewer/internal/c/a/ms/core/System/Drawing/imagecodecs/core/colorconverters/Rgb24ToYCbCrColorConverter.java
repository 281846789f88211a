package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB24 pixel data to YCbCr pixel data.
 */
public class Rgb24ToYCbCrColorConverter extends ColorConverter {
    /**
     * Table entries are 16.16 fixed point with Scalebits fraction bits. Half is 0.5 for rounding,
     * and CbcrOffset is 128 << 16, the chroma midpoint.
     */
    private static final int Scalebits = 16;
    private static final int Half = 32768;
    private static final int CbcrOffset = 8388608;
    private static final int RyOff = 0;
    private static final int GyOff = RyOff + 256;
    private static final int ByOff = GyOff + 256;
    private static final int RCbOff = ByOff + 256;
    private static final int GCbOff = RCbOff + 256;
    private static final int BCbOff = GCbOff + 256;
    // the red-to-Cr coefficient equals the blue-to-Cb one, so both share a table part
    private static final int RCrOff = BCbOff;
    private static final int GCrOff = RCrOff + 256;
    private static final int BCrOff = GCrOff + 256;
    private static final int TableSize = BCrOff + 256;

    private final int[] rgbYccTable;

    /**
     * Initializes an RGB24 to YCbCr pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb24ToYCbCrColorConverter(int width, int height, int lineSize, PixelDataFormat format,
                                      Rectangle desiredRectangle, PixelDataFormat destDataFormat, int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
        rgbYccTable = new int[TableSize];

        // Each table entry is a coefficient times a byte value, so each channel of a pixel costs
        // three lookups and one shift.
        for (int i = 0; i <= 255; i++) {
            rgbYccTable[i + RyOff] = fix(0.29900) * i;
            rgbYccTable[i + GyOff] = fix(0.58700) * i;
            // Adding Half to one of the three terms rounds the whole Y sum once. The Y
            // coefficients fix to 19595 + 38470 + 7471 = 65536, so equal inputs v give Y = v.
            rgbYccTable[i + ByOff] = fix(0.11400) * i + Half;
            rgbYccTable[i + RCbOff] = -fix(0.16874) * i;
            rgbYccTable[i + GCbOff] = -fix(0.33126) * i;
            // Half - 1 instead of Half keeps the maximum below 256: 32768 * 255 + 8388608 + 32767
            // = 16777215, which shifts to 255.
            rgbYccTable[i + BCbOff] = fix(0.50000) * i + CbcrOffset + Half - 1;
            rgbYccTable[i + GCrOff] = -fix(0.41869) * i;
            rgbYccTable[i + BCrOff] = -fix(0.08131) * i;
        }
    }

    /**
     * Converts RGB24 pixel data to YCbCr pixel data.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        for (int line = 0; line < linesCount; line++) {
            int i = offset + line * LineSize;
            int d = destOffset + line * destLineBytesCount;
            for (int x = 0; x < pixelsInLine; x++, i += 3, d += 3) {
                byte b = data[i];
                byte g = data[i + 1];
                byte r = data[i + 2];

                // The chroma sums include CbcrOffset and never go negative, so the right shift
                // acts as a floor division by 65536.
                destBytes[d] = (byte) ((rgbYccTable[((r & 255) + RyOff)] + rgbYccTable[((g & 255) + GyOff)]
                        + rgbYccTable[((b & 255) + ByOff)]) >> Scalebits);

                destBytes[d + 1] = (byte) ((rgbYccTable[((r & 255) + RCbOff)] + rgbYccTable[((g & 255) + GCbOff)]
                        + rgbYccTable[((b & 255) + BCbOff)]) >> Scalebits);

                destBytes[d + 2] = (byte) ((rgbYccTable[((r & 255) + BCbOff)] + rgbYccTable[((g & 255) + GCrOff)]
                        + rgbYccTable[((b & 255) + BCrOff)]) >> Scalebits);
            }
        }
    }

    /**
     * Rounds to the nearest 16.16 value. For example, fix(0.299) takes 19595.264 + 0.5 and
     * truncates it to 19595.
     */
    private static int fix(double v) {
        return ((int) (v * 65536.0 + 0.5));
    }
}
