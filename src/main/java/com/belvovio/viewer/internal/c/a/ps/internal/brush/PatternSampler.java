package com.belvovio.viewer.internal.c.a.ps.internal.brush;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;

/**
 * Expands a 1 bpp image into ARGB values, clear bits giving the first of two colors and set bits
 * the second. Rows are packed back to back with no padding; pixel p uses bit p%8 of byte p/8,
 * least significant first.
 */
public class PatternSampler {
    private static final byte[] BIT_MASKS = { (byte) 0x01, (byte) 0x02,
            (byte) 0x04, (byte) 0x08, (byte) 0x10,
            (byte) 0x20, (byte) 0x40, (byte) 0x80 };

    private final int[][] lookup;
    private final byte[] image;
    private final int imageWidth;

    public PatternSampler(byte alphaMask, byte[] image, Rectangle2 imageBounds, ColorPalette2 palette) {
        if ((image == null) || (image.length == 0)) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        // Searching for colors of endpoints in palette or making them manually
        int[] colors = getColors(alphaMask, palette);
        lookup = buildLookup(colors);

        this.image = image;
        // Only the width of imageBounds is kept; its position is ignored.
        imageWidth = imageBounds.getWidth();
    }

    public final int sample(int x, int y) {
        return sampleRegion(new Rectangle2(x, y, 1, 1))[0];
    }

    public final int[] sampleRegion(Rectangle2 region) {
        int width = region.getWidth();
        int[] result = new int[region.getWidth() * region.getHeight()];

        int off = 0;
        int sx;
        // sy is the linear pixel index. Example: imageWidth 20 and region at (3,1) give sy 23,
        // byte 2, bit 7, so the first chunk copies one pixel.
        for (int sy = region.getLeft() + region.getTop() * imageWidth, y = 0; y < region.getHeight(); y++) {
            int dci = off;

            int bitPos = sy % 8;
            int left = width;
            int pixels = MathUtils.min(8 - bitPos, left);

            for (sx = (sy / 8); pixels > 0; sx++) {
                int[] pixelColors = lookup[(image[sx] & 0xFF)]; // Taken from this byte ARGBs
                Array2.copy(pixelColors, bitPos, result, dci, pixels); // Taken pixels

                // Moving forward
                dci += pixels;
                left -= pixels;
                bitPos = 0;
                pixels = MathUtils.min(8, left);
            }

            // Moving to next row
            off += width;
            sy += imageWidth;
        }

        return result;
    }

    /**
     * Alpha is applied to white and black before palette matching. Throws when the two colors end
     * up equal, for example with a one-entry palette.
     */
    private static int[] getColors(byte alphaVal, ColorPalette2 palette) {
        int colorA = (alphaVal & 0xFF) << 24 | (ColorUtils.getWhite() & 0xFFFFFF); // White color by default
        int colorB = (alphaVal & 0xFF) << 24 | (ColorUtils.getBlack() & 0xFFFFFF); // Reducible by palette

        // Searching for colors of endpoints in palette or making them manually
        if (palette != null && palette.getEntriesCount() != 0) {
            colorA = palette.getArgb32Color(palette.getNearestColorIndex(colorA));
            colorB = palette.getArgb32Color(palette.getNearestColorIndex(colorB));

            // If nearest color is the same -- taking the first and last entries in palette
            if (colorB == colorA) {
                colorA = palette.getArgb32Color(0);
                colorB = palette.getArgb32Color(palette.getEntriesCount() - 1);
            }
        }

        // If these colors are still the same -- palette is not suitable
        if (colorA == colorB) {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        return new int[] { colorA, colorB };
    }

    private static int[][] buildLookup(int[] colorList) {
        int[][] lookup = new int[256][];
        for (int i = 0; i < 256; i++) {
            lookup[i] = new int[8];

            // Storing into corresponding byte, but reversed
            for (int j = 0; j < 8; j++) {
                // Index is 0 or 1: byte 0x05 maps to {B, A, B, A, A, A, A, A}, with A the first
                // color and B the second.
                lookup[i][j] = colorList[(i & (BIT_MASKS[j] & 0xFF)) >> j];
            }
        }

        return lookup;
    }
}
