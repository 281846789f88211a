/*
 * Builds a 256-entry byte table that maps each input value into one of the given color levels,
 * splitting 0..255 into equal bands.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class ByteLookupTable implements GraphicsState {
    private final int[] colors;
    private final int levelCount;
    private byte[] table;

    public ByteLookupTable(int[] colors) {
        this.colors = colors;
        this.levelCount = colors.length;
    }

    @Override
    public byte[] getTable() {
        this.buildTable();
        return this.table;
    }

    private void buildTable() {
        this.table = new byte[256];

        for(int value = 0; value <= 255; ++value) {
            // With 4 levels, 63 maps to 0, 64 to 1, and 255 to 4, which the next check pulls back
            // to 3; an empty colors array makes colors[0] throw.
            int level = (int)MathHelper.Floor((float)(value * this.levelCount) / 255.0F);
            if (level == this.levelCount) {
                --level;
            }

            this.table[value] = (byte)(this.colors[level] & 255);
        }

    }
}
