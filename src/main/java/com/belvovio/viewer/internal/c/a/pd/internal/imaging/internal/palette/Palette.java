/*
 * Reads a color palette from a StreamReader2 in the constructor. The data is a version byte, a
 * 16-bit color count, that many blue, green and red triplets, and then an optional transparency
 * table. Bit 0x80 of the version marks that the table is present. Its count is read from the outer
 * reader and its entries from a nested reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.StrideException;

public class Palette {
    private int version;
    private int[] colors;
    private int[] transparency;

    public Palette(StreamReader2 reader) {
        readPalette(reader);
    }

    public int getVersion() {
        return version;
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getTransparency() {
        return transparency;
    }

    /**
     * No bounds check is made, so an index outside colors throws ArrayIndexOutOfBoundsException.
     */
    public int getColor(int index) {
        return colors[index];
    }

    private void readPalette(final StreamReader2 reader) {
        // Masking gives 0 to 255. A version of 0x80 passes the check and has transparency, while
        // 0x01 fails with StrideException.
        version = reader.readUInt8() & 0xff;
        if ((version & 0x7f) != 0) {
            throw new StrideException("Bad palette version");
        }
        // colorCount is a signed short, so a negative count runs the loop zero times and leaves
        // colors empty.
        short colorCount = reader.readInt16();
        final DwgTypeNames colorList = new DwgTypeNames();
        // colors are stored as blue, green, red triplets and packed into opaque ARGB
        for (int i = 0; i < colorCount; i++) {
            final int blue = reader.readInt8();
            final int green = reader.readInt8();
            final int red = reader.readInt8();
            colorList.add(0xff000000 | (red << 16) | ((green << 8) & 0xffff) | (blue & 0xff));
        }

        colors = colorList.toArray();
        // When bit 0x80 is clear, transparency stays null.
        if ((version & 0x80) > 0) {
            final int transc = reader.readInt();
            // The nested reader is closed in finally, so it is released even when a read throws.
            final StreamReader2 tsrr = reader.openNestedReader();
            try {
                final DwgTypeNames transparencyList = new DwgTypeNames();
                for (int i = 0; i < transc; i++) {
                    transparencyList.add(tsrr.readInt16());
                }
                transparency = transparencyList.toArray();
            } finally {
                tsrr.close();
            }
        }
    }
}
