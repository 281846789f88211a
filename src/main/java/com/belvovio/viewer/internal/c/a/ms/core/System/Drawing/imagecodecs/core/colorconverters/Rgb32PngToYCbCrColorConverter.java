package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB32-PNG pixel data to YCbCr pixel data.
 */
public class Rgb32PngToYCbCrColorConverter extends ColorConverter {
    /**
     * Same 16.16 fixed-point layout as the RGB24 converter: Half is 0.5 and CbcrOffset is 128 <<
     * 16.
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
    private int SampleSize = 4;

    /**
     * Initializes an RGB32-PNG to YCbCr pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb32PngToYCbCrColorConverter(int width, int height, int lineSize, PixelDataFormat format,
                                         Rectangle desiredRectangle, PixelDataFormat destDataFormat,
                                         int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
        rgbYccTable = new int[TableSize];

        // One table of eight 256-entry parts, where each entry is a coefficient times the byte
        // value, so no multiplication is needed per pixel.
        for (int i = 0; i <= 255; i++) {
            rgbYccTable[i + RyOff] = fix(0.29900) * i;
            rgbYccTable[i + GyOff] = fix(0.58700) * i;
            // Half on a single Y term rounds the whole sum. The three Y coefficients add up to
            // exactly 65536, so equal inputs v give Y = v.
            rgbYccTable[i + ByOff] = fix(0.11400) * i + Half;
            rgbYccTable[i + RCbOff] = -fix(0.16874) * i;
            rgbYccTable[i + GCbOff] = -fix(0.33126) * i;
            // Subtracting one from Half keeps Cb at most 255 for a 255 input: 8355840 + 8388608 +
            // 32767 = 16777215, which shifts to 255.
            rgbYccTable[i + BCbOff] = fix(0.50000) * i + CbcrOffset + Half - 1;
            rgbYccTable[i + GCrOff] = -fix(0.41869) * i;
            rgbYccTable[i + BCrOff] = -fix(0.08131) * i;
        }
    }

    /**
     * Converts RGB32-PNG pixel data to YCbCr pixel data.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        // Four source bytes become three destination bytes per pixel, so destLineBytesCount must
        // hold 3 * pixelsInLine. Source lines advance by LineSize to step over row padding.
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            for (int j = 0, pixelStart = lineStart; j < pixelsInLine; j++) {
                byte b = data[pixelStart++];
                byte g = data[pixelStart++];
                byte r = data[pixelStart++];
                ++pixelStart; // skip alpha

                // Each output byte is three table lookups summed and shifted down by 16. The & 255
                // turns signed bytes into table indexes 0..255.
                destBytes[destLineStart++] = (byte) ((rgbYccTable[((b & 255) + RyOff)] + rgbYccTable[((g & 255) + GyOff)]
                        + rgbYccTable[((r & 255) + ByOff)]) >> Scalebits);

                destBytes[destLineStart++] = (byte) ((rgbYccTable[((b & 255) + RCbOff)] + rgbYccTable[((g & 255) + GCbOff)]
                        + rgbYccTable[((r & 255) + BCbOff)]) >> Scalebits);

                destBytes[destLineStart++] = (byte) ((rgbYccTable[((b & 255) + BCbOff)] + rgbYccTable[((g & 255) + GCrOff)]
                        + rgbYccTable[((r & 255) + BCrOff)]) >> Scalebits);
            }
        }
    }

    /**
     * fix(0.5) is 32768, so a 255 input contributes 8355840 to the Cb sum.
     */
    private static int fix(double v) {
        return ((int) (v * 65536.0 + 0.5));
    }
}
