/*
 * Maps 8-bit palette indices to ARGB colors through the Palette given at construction, which
 * rejects a null palette before any decoding happens.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;

public class PaletteIndexReader implements ItemCollection3
{
    private Palette colorPalette;

    /**
     * Initializes a new instance of the PaletteIndexReader class using the specified color palette.
     */
    public PaletteIndexReader(Palette colorPalette)
    {
        if (colorPalette == null)
        {
            throw new ArgumentNullException("colorPalette");
        }

        this.colorPalette = colorPalette;
    }

    /**
     * Maps 8-bit palette indices to ARGB pixels.
     */
    @Override
    public void decodeRows(int index, int[] destination, int destIndex, int xCount, byte[] source, int srcIndex,
        int bitOffset)
    {
        for (int i = 0; i < xCount; ++i)
        {
            byte value = source[srcIndex++];
            // Addition binds before the mask, so (256 + value) & 0xFF turns the signed byte into
            // 0..255: byte -1 gives 255 and byte 5 gives 5.
            destination[destIndex++] = colorPalette.getArgb32Color(256 + value & 0xFF);
        }
    }
}
