/*
 * Converts five-byte CMYK-plus-alpha pixels to ARGB without calibration. Ink channels go through
 * (255 - ink) * (255 - k) / 255, and the fifth byte is copied as alpha. A decoder built with a
 * color profile cannot convert, and every convertPixels call then throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.platform.streams.ByteArrayStream;

public class CmykaDecoder extends PackedPixelWriter {
    /**
     * Step between pixel starts; five bytes are read from each start, so a value under 5
     * (bitsPerPixel under 40) makes neighbouring pixels overlap.
     */
    private final int bytesPerPixel;
    private ByteArrayStream colorProfile = null;

    public CmykaDecoder(ByteArrayStream colorProfile, int bitsPerPixel, int width, int stride, Rectangle region) {
        super(bitsPerPixel, width, stride, region.copy());

        bytesPerPixel = bitsPerPixel / 8;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0, int bitOffset, int pixelCount) {
        int[] dst = TypeHelper.cast(dstArray, int[].class);

        if (this.colorProfile != null) {
            // Thrown after the destination cast but before any pixel is written.
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }

        for (int i = 0; i < pixelCount; i++) {
            // Read CMYK
            int c = src.byteAt(scan0) & 255;
            int m = src.byteAt(scan0 + 1) & 255;
            int y = src.byteAt(scan0 + 2) & 255;
            int k = src.byteAt(scan0 + 3) & 255;

            // Convert CMYK to RGBA(uncalibrated)
            int r = (255 - c) * (255 - k) / 255;
            int g = (255 - m) * (255 - k) / 255;
            int b = (255 - y) * (255 - k) / 255;
            // Alpha is taken as stored; e.g. all four inks 0 with alpha byte 128 gives 0x80FFFFFF.
            int a = src.byteAt(scan0 + 4) & 255;

            // Convert CMYKA to ARGB(uncalibrated)
            int colorValue = ((a & 255) << 24) | ((r & 255) << 16) | ((g & 255) << 8) | ((b & 255) << 0);
            dst[dstIndex[0]++] = colorValue;
            scan0 += bytesPerPixel;
        }
    }
}
