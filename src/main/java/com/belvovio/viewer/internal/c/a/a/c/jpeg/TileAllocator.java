/*
 * Fills slot 0 of blocks and blockColors with width-long arrays. Each entry is a height-long array
 * of short-array rows or a CellType(height). The inner short arrays stay null.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.imaging.core.formats.codecs.collections.CellType;

public class TileAllocator {
    public static void allocateTiles(int width, int height, short[][][][] blocks, CellType[][] blockColors) {
        blocks[0] = new short[width][][];
        blockColors[0] = new CellType[width];
        int i = 0;
        while (i < width) {
            blocks[0][i] = new short[height][];
            blockColors[0][i] = new CellType(height);
            i++;
        }
    }
}
