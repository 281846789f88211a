package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class PaletteFactory {
    /**
     * Creates a gray-scale 16 shades palette.
     *
     * @param whiteIsZero White color value corresponds to 0 pixel value.
     * @return The gray-scale 16 shades indexed palette.
     */
    public static PixelTable createGray16(boolean whiteIsZero) {
        // A step of 17 gives 15 * 17 = 255, so 16 shades span 0 to 255 exactly, descending when
        // whiteIsZero.
        int step = whiteIsZero ? -17 : 17;
        int v = whiteIsZero ? 255 : 0;
        int[] entries = com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps.newIntArray(16);
        for (int i = 0; i < 16; i++) {
            int c = v;
            entries[i] = ColorHelper2.toArgb(ColorHelper2.opaqueColor(c, c, c));
            v += step;
        }
        // All entries are opaque, so the palette uses the octree lookup.
        return new IndexedPalette(entries);
    }

    /**
     * Creates a gray-scale 256 shades palette.
     *
     * @param whiteIsZero White color value corresponds to 0 pixel value.
     * @return The gray-scale 256 shades indexed palette.
     */
    public static PixelTable createGray256(boolean whiteIsZero) {
        // Index i holds gray 255 - i when whiteIsZero, otherwise gray i.
        final int[] entries = com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps.newIntArray(256);
        if (whiteIsZero) {
            for (int c = 255, i = 0; i < 256; i++) {
                entries[i] = ColorHelper2.toArgb(ColorHelper2.opaqueColor(c, c, c));
                c--;
            }
        } else {
            for (int v = 0; v < 256; v++) {
                entries[v] = ColorHelper2.toArgb(ColorHelper2.opaqueColor(v, v, v));
            }
        }
        return new IndexedPalette(entries);
    }
}
