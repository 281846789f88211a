/*
 * Expands a 1-bit-per-pixel bitmap into 32-bit ARGB colors. The constructor resolves the two
 * colors for bit values 0 and 1, optionally snapped to a palette, and precomputes a table from
 * every byte value and bit position to a color. readRegion then fills its output by copying runs
 * of table entries, one per source byte, and pixelAt reads a 1-by-1 region. Rows in the bit data
 * are exactly width bits long, with no padding between rows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Indexed images optimization reader.
 */
public class Bit1PixelReader {

    public Bit1PixelReader(byte alpha, byte[] bw1BppIndexedImage, Rectangle2 bounds, Palette palette) {
        // An empty array is rejected just like null.
        if (bw1BppIndexedImage == null || bw1BppIndexedImage.length == 0) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        // Only the bounds' width is kept, as the bit length of each row.
        this.lookup = buildLookup(buildPalette(alpha, palette));
        this.bits = bw1BppIndexedImage;
        this.width = bounds.getWidth();
    }

    private static int[] buildPalette(byte alpha, Palette palette) {
        // The variable named black receives the white color and becomes entry 0, and white
        // receives the black color and becomes entry 1, each with the given alpha in the top byte.
        int black = ((alpha & 0xFF) << 24) | (ArgbColors.getWhite() & 0xFFFFFF);
        int white = ((alpha & 0xFF) << 24) | (ArgbColors.getBlack() & 0xFFFFFF);

        // With a non-empty palette both colors snap to their nearest entries; if both land on one
        // entry, the first and last entries are used instead.
        if ((palette != null) && (palette.getEntriesCount() != 0)) {
            black = palette.getArgb32Color(palette.getNearestColorIndex(black));
            white = palette.getArgb32Color(palette.getNearestColorIndex(white));
            if (white == black) {
                black = palette.getArgb32Color(0);
                white = palette.getArgb32Color(palette.getEntriesCount() - 1);
            }
        }
        // Two equal colors could not tell the bit values apart.
        if (black == white) {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }
        return new int[]{black, white};
    }

    private static int[][] buildLookup(int[] colors) {
        int[][] buffer = new int[256][];
        for (int idx = 0; idx < 256; idx++) {
            buffer[idx] = new int[8];
            for (int bit = 0; bit < 8; bit++) {
                // Entry [idx][bit] is the color of bit number bit counted from the least
                // significant end; e.g. idx 0x05 gives colors[1], colors[0], colors[1] for bits 0,
                // 1 and 2.
                buffer[idx][bit] = colors[(idx & (bitMasks[bit] & 0xFF)) >> bit];
            }
        }
        return buffer;
    }

    /**
     * Returns color of pixel for point.
     *
     * @param i X coordinate.
     * @param j Y coordinate.
     * @return Pixel color at point.
     */
    public int pixelAt(int i, int j) {
        Rectangle2 pt = new Rectangle2(i, j, 1, 1);
        return readRegion(pt)[0];
    }

    /**
     * Returns pixel colors for specified area.
     *
     * @param area Area.
     * @return Returns the colors.
     */
    public int[] readRegion(Rectangle2 area) {
        int w = area.getWidth();
        int h = area.getHeight();
        int reqSize = w * h;

        int[] colors = new int[reqSize];

        int cind = 0;
        // Absolute bit index of the area's top-left pixel; e.g. width 10, left 3 and top 1 give
        // 13, which is byte 1 at bit offset 5.
        int bitsIndex = area.getLeft() + (area.getTop() * width);

        for (int y = 0; y < h; y++) {
            int copied = 0;
            int cur = cind;

            int offset = bitsIndex % 8;
            // A row may begin mid-byte: at offset 5 only table entries 5 to 7 (3 pixels) are
            // taken, and later bytes give up to 8 pixels each until w are copied; with w of 0
            // nothing is copied.
            int need = MathHelper.Min(8 - offset, w - copied);

            int bytesIndex = bitsIndex / 8;

            while (need > 0) {
                System.arraycopy(lookup[bits[bytesIndex] & 0xFF], offset, colors, cur, need);

                cur += need;
                copied += need;
                offset = 0;
                bytesIndex++;
                need = MathHelper.Min(8, w - copied);
            }

            cind += w;
            bitsIndex += width;
        }

        return colors;
    }

    private static final byte[] bitMasks = new byte[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};

    private final int[][] lookup;
    private final byte[] bits;
    private final int width;
}
