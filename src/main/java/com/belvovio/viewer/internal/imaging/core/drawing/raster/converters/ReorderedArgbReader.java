/*
 * Reorders interleaved RGBA samples into ARGB pixels. Eight-bit data packs four bytes per pixel
 * into an int. Sixteen-bit data packs eight bytes, read as four big-endian 16-bit channels, into a
 * long.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.png.image.PngInfo;

public class ReorderedArgbReader extends AbstractPixelReader {
    public ReorderedArgbReader(PixelSink pixelSink, PngInfo colorType) {
        super(pixelSink, colorType);
    }

    // RGBA -> ARGB32
    @Override
    protected int[] toInts(byte[] srcPixels) {
        final int[] pixels = new int[srcPixels.length / 4];
        for (int i = 0, j = 0; i < srcPixels.length; j++) {
            // Alpha sits last in the source at i+3, so {0x10, 0x20, 0x30, 0x40} gives 0x40102030.
            int a = ((int) srcPixels[i + 3] & 0xFF);
            int r = ((int) srcPixels[i] & 0xFF);
            int g = ((int) srcPixels[i + 1] & 0xFF);
            int b = ((int) srcPixels[i + 2] & 0xFF);

            pixels[j] = (a << 24) | (r << 16) | (g << 8) | b;
            i += 4;
        }

        return pixels;
    }

    // RGBA -> ARGB64
    @Override
    protected long[] toLongs(byte[] srcPixels) {
        final int total = srcPixels.length;
        final long[] pixels = new long[total / 8];
        for (int i = 0, j = 0; i < total; ) {
            long r = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
            long g = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
            long b = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
            long a = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);

            // Alpha moves from the last byte pair to bits 48-63, and red, green and blue follow at
            // bits 32, 16 and 0.
            pixels[j++] = (a << 48) | (r << 32) | (g << 16) | b;
        }

        return pixels;
    }
}
