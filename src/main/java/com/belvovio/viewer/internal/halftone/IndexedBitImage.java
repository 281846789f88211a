/*
 * Turns packed one-bit-per-pixel data into ARGB pixels. The constructor picks two colors, the
 * default foreground and background with the given alpha, snapped to the palette when one with
 * entries is given. It also builds, for every byte value, that byte's eight expanded pixels.
 * extractPixels then copies those per byte for each row of a rectangle.
 */
package com.belvovio.viewer.internal.halftone;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.cad.format.support.ColorPalette2;
import com.belvovio.viewer.internal.core.api.imaging.engine.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.engine.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class IndexedBitImage {
    private final byte[] data;
    private final int imageWidth;
    private final int[][] palettePairs;

    /**
     * Throws on null or empty pixel data. The width of defaultRect is the row stride in bits, so
     * rows are packed back to back with no byte padding.
     */
    public IndexedBitImage(byte alpha, byte[] pixels, Rectangle2 defaultRect, Palette palette) {
        if (pixels == null || pixels.length == 0) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        palettePairs = expandPalette(buildPalette(alpha, palette));
        data = pixels;
        imageWidth = defaultRect.getWidth();
    }

    /**
     * Expands the 1bpp pixels inside the given rectangle into ARGB values.
     */
    public int[] extractPixels(Rectangle2 useBounds) {
        int rangeWidth = useBounds.getRight() - useBounds.getLeft();
        int boundWidth = useBounds.getWidth();
        int[] output = new int[useBounds.getWidth() * useBounds.getHeight()];
        int index = 0;
        for (int y = useBounds.getTop(); y < useBounds.getBottom(); y++) {
            int p = index;
            // Bit index of the row's first pixel, with bits read least significant first. For
            // example, left 5 on row 0 gives nextStep 5, so the first copy takes 3 pixels from
            // bits 5 to 7 of byte 0, and later copies take whole bytes.
            int i = useBounds.getLeft() + y * imageWidth;
            int nextStep = i % 8;
            // copy byte by byte, the first one may start mid-byte
            int bitLength = MathOps.min(8 - nextStep, rangeWidth);
            int start = i / 8;
            int remaining = rangeWidth;
            while (bitLength > 0) {
                ArrayUtils2.copy(palettePairs[data[start] & 0xFF], nextStep, output, p, bitLength);
                p += bitLength;
                remaining -= bitLength;
                // The last chunk shrinks to the pixels still left, and the loop ends once
                // remaining reaches zero.
                bitLength = MathOps.min(8, remaining);
                nextStep = 0;
                start++;
            }
            index += boundWidth;
        }
        return output;
    }

    // the two colors of the image, with the given alpha
    private static int[] buildPalette(byte alpha, Palette palette) {
        int shiftedAlpha = alpha & 0xFF;
        int first = shiftedAlpha << 24 | ColorPalette2.getDefaultForegroundArgb() & 0x00FFFFFF;
        int second = shiftedAlpha << 24 | ColorPalette2.getDefaultBackgroundArgb() & 0x00FFFFFF;
        //  if palette is supplied, try to adjust default palette to it
        if (palette != null && palette.getEntriesCount() != 0) {
            first = palette.getArgb32Color(palette.getNearestColorIndex(first));
            second = palette.getArgb32Color(palette.getNearestColorIndex(second));
        }

        // Equal colors would make set and clear bits look the same, so such a palette is rejected.
        if (first == second) {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        return new int[]{first, second};
    }

    private static int[][] expandPalette(int[] colors) {
        int[][] palette = new int[256][];

        for (int i = 0; i < 256; i++) {
            palette[i] = new int[8];
            for (int b = 0; b < 8; b++) {
                // Bit b of byte value i picks colors[1] when set and colors[0] when clear. For
                // example, value 5 yields second, first, second, then first for the other five
                // pixels.
                palette[i][b] = colors[(i & (BIT_MASKS[b] & 0xFF)) >> b];
            }
        }

        return palette;
    }

    private static final byte[] BIT_MASKS = {1, 2, 4, 8, 16, 32, 64, -128};
}
