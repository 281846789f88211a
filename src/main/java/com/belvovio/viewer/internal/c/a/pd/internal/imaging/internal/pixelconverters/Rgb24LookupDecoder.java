/*
 * Converts rows of interleaved Y, Cb and Cr bytes into opaque packed ARGB integers, using the
 * inherited colour lookupTable. Each pixel is converted on its own, so the class keeps no state
 * between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImageInfo;

/**
 * Converts 24-bit YCbCr pixels using the lookup table.
 */
public class Rgb24LookupDecoder extends AbstractYCbCrConverter {

    /**
     * Byte stride per pixel, bpc / 8; only the first three bytes of each pixel are read.
     */
    private final int bytesPerPixel;

    public Rgb24LookupDecoder(int bpc, int width, int height, Rectangle2 bounds, TiffImageInfo info) {
        super(bpc, width, height, bounds.Clone(), info);
        bytesPerPixel = bpc / 8;
    }

    @Override
    protected void convertRow(Object dst, int[] dstIndex, ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        int[] pixels = TypeHelper.cast(dst, int[].class);
        for (int i = 0; i < pixelsCount; i++) {
            byte y0 = src.get(bytePosition);
            byte cb = src.get(bytePosition + 1);
            byte cr = src.get(bytePosition + 2);
            // Each channel adds entries from 256-entry segments of lookupTable chosen by Y, Cb or
            // Cr (Y feeds all three, Cr feeds red and green, Cb feeds green and blue), then shifts
            // out 16 bits; results are clamped to 0 to 255.
            int r = ((lookupTable[(y0 & 0xFF) + 0] + lookupTable[(cr & 0xFF) + 3 * 256]) >> 16);
            int g = ((lookupTable[(y0 & 0xFF) + 256] + lookupTable[(cb & 0xFF) + 256 * 4] + lookupTable[(cr & 0xFF) + 256 * 5]) >> 16);
            int b = ((lookupTable[(y0 & 0xFF) + 2 * 256] + lookupTable[(cb & 0xFF) + 256 * 6]) >> 16);
            if (r < 0) r = 0; else if (r > 255) r = 255;
            if (g < 0) g = 0; else if (g > 255) g = 255;
            if (b < 0) b = 0; else if (b > 255) b = 255;
            // Alpha is fixed at 0xFF, and the output index in dstIndex[0] advances once per pixel.
            pixels[dstIndex[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
            bytePosition += bytesPerPixel;
        }
    }
}
