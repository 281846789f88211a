/*
 * Turns each ARGB pixel into the index of the closest colour in a fixed palette, one byte per
 * pixel. The constructor rejects a null palette and builds the nearest-colour lookup once, and
 * writeRow only queries it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelwriters;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;

/// Writes pixels with color palette support.
///
public class PaletteWriter implements ChannelRowWriter {
    private Palette palette = null;
    private NearestColorPalette nearestIndexer = null;

    /**
     * Writes ARGB pixels from an array to a line encoder.
     *
     * @param colorPalette The color palette.
     */
    public PaletteWriter(Palette colorPalette) {
        if (colorPalette == null)
            throw new ArgumentNullException2("colorPalette");
        palette = colorPalette;
        nearestIndexer = new NearestColorPalette(colorPalette);
    }

    @Override
    public void writeRow(int channel, int[] pixels, int index, int count, byte[] bytes, int byteIndex, int bitOfffset) {
        int br = byteIndex;
        int k = index;

        // encode line
        for (int f = 0; f < count; ++f) {
            // Only the low 8 bits of the index are stored; channel and bitOfffset play no part in
            // the result.
            byte val = (byte) nearestIndexer.getNearestColorIndex(pixels[k++]);
            bytes[br++] = val;
        }
    }
}
