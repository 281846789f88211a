/*
 * Expands 1-bit-per-pixel rows into ARGB pixels, most significant bit first, with bit 0 giving
 * white and bit 1 black. A static table built once maps each byte value to its eight pixels, so
 * decodeRows only copies slices of it.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class BitUnpacker implements ItemCollection3
{
    private static final int[][] expansionTable;

    static
    {
        int[] colors = new int[] { ArgbColors.getWhite(), ArgbColors.getBlack() };
        expansionTable = new int[256][];
        for (int i = 0; i < expansionTable.length; i++)
        {
            expansionTable[i] = new int[8];
            for (int j = 0; j < 8; j++)
            {
                // Bit j counts from the most significant bit, so byte 0xA0 yields black, white,
                // black and then five whites.
                expansionTable[i][j] = colors[(i >> (7 - j)) & 0x01];
            }
        }
    }

    /**
     * Decodes source stream of data to image pixels.
     */
    @Override
    public void decodeRows(int index, int[] destination, int destIndex, int xCount, byte[] source, int srcIndex,
        int bitOffset)
    {
        int startCol = bitOffset;
        while (xCount > 0)
        {
            // Copies at most the rest of the current byte; e.g. bitOffset 5 and xCount 10 copy
            // columns 5..7, advance a byte, then copy columns 0..6 and stop without advancing.
            int endCol = MathHelper.Min(8 - startCol, xCount) + startCol;
            System.arraycopy(expansionTable[source[srcIndex] & 0xFF], startCol, destination, destIndex, endCol - startCol);
            destIndex += endCol - startCol;
            xCount -= endCol - startCol;
            startCol = 0;
            if (endCol % 8 == 0)
            {
                srcIndex++;
            }
        }
    }

}
