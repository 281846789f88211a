/*
 * Maps each pixel to the index of its nearest color in a palette and writes that index as one
 * byte. The constructor wraps the supplied palette in an IndexedPalette once, and every later
 * convert call reuses it for lookups. The converter and shift arguments are unused.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;

public class PaletteIndexConverter implements PixelConverter {

    private final IndexedPalette palette;

    /**
     * Rejects a null palette with ArgumentNullException before any lookup structure is built.
     */
    public PaletteIndexConverter(Palette colorPalette) {
        if (colorPalette == null) {
            throw new ArgumentNullException("colorPalette");
        } else {
            palette = new IndexedPalette(colorPalette);
        }
    }

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        for (int index = 0; index < length; index++) {
            int rgb = argbInput[startIndex++];

            int nearestIndex = this.palette.getNearestColorIndex(rgb);

            // The byte is signed, so an index of 200 is stored as -56 and reads back as 200 when
            // masked with 0xff.
            byte colorIndex = (byte) nearestIndex;

            output[outputIndex++] = colorIndex;
        }
    }
}
