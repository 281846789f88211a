/*
 * Prepares indexed-colour palette data for PSD output. filterLayers removes every
 * ThumbnailFormatResource from a resource array. When the palette is a PsdImageData with a
 * transparent colour, it appends one new resource holding that index. createPalette turns any
 * ColorPalette2 into a PsdImageData: it reuses raw bytes that already fit the expected layout, and
 * otherwise builds a planar 768-byte table. Both methods detect a PSD palette with the same asType
 * test, so non-PSD palettes never carry transparency.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.ps.Comment2;
import com.belvovio.viewer.internal.imaging.engine.ps.fileformats.psd.CellType;
import com.belvovio.viewer.internal.imaging.engine.ps.fileformats.psd.PsdImageData;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ThumbnailFormatResource;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.List;

public class PaletteHelper {
    /**
     * Three planes of CHANNEL_SIZE bytes each: all reds, then all greens, then all blues.
     */
    static final int PALETTE_LENGTH = 768;
    static final int CHANNEL_SIZE = 256;

    /**
     * A null layers array gives an empty list, which may still receive the transparency entry.
     * version is checked only when transparency is present.
     */
    public static List<CellType> filterLayers(CellType[] layers, ColorPalette2 colorPalette, int version) {
        List<CellType> result = new List<>();
        if (layers != null) {
            for (CellType layer : layers) {
                if (!TypeHelper.isOfType(layer, ThumbnailFormatResource.class)) {
                    result.addItem(layer);
                }
            }
        }

        Comment2 psdColorPalette = TypeHelper.asType(colorPalette, PsdImageData.class);

        if (psdColorPalette != null && psdColorPalette.hasTransparentColor()) {
            if (version < 6) {
                // Transparent indexed images require version 6 or higher; with version 5 this
                // throws, even though the filtered list is already built.
                throw new ArgumentException(
                        "To support transparency for indexed images at least psd 6.0 version is required.", "version");
            }

            ThumbnailFormatResource resource = new ThumbnailFormatResource();
            resource.setTransparentColorIndex(psdColorPalette.getTransparentColorIndex());
            result.addItem(resource);
        }

        return result;
    }

    public static Comment2 createPalette(ColorPalette2 colorPalette) {
        byte[] palette;
        boolean compactPalette;
        Comment2 psdColorPalette = TypeHelper.asType(colorPalette, PsdImageData.class);

        if (colorPalette != null) {
            // Raw bytes are reused when they are exactly 768 long, or shorter when the palette is
            // compact. For example, a compact 48-byte table is kept, while a non-compact 48-byte
            // one is rebuilt from the ARGB entries.
            if (psdColorPalette != null && psdColorPalette.getRawData() != null && (psdColorPalette.getRawDataLength() == PALETTE_LENGTH || (psdColorPalette.isCompactPalette() && psdColorPalette.getRawDataLength() < PALETTE_LENGTH))) {
                palette = psdColorPalette.getRawData();
            } else {
                palette = new byte[PALETTE_LENGTH];
                // The alpha byte of each ARGB entry is dropped. Slots past the last colour stay
                // zero.
                int[] rgbColors = colorPalette.getArgb32Entries();

                int numColors = rgbColors.length;
                for (int i = 0; i < numColors; i++) {
                    int rgb = rgbColors[i];
                    // Example: entry 0xFF336699 at index i puts 0x33 at i, 0x66 at 256+i and 0x99
                    // at 512+i.
                    byte red = (byte) ((rgb >> 16) & 255);
                    byte green = (byte) ((rgb >> 8) & 255);
                    byte blue = (byte) (rgb & 255);
                    palette[i] = red;
                    palette[CHANNEL_SIZE + i] = green;
                    palette[CHANNEL_SIZE * 2 + i] = blue;
                }
            }

            // The compact flag always comes from the source palette, even when the bytes were
            // rebuilt.
            compactPalette = colorPalette.isCompactPalette();
        } else {
            // With no palette, the result holds three zero bytes.
            palette = new byte[]{0x00, 0x00, 0x00};
            compactPalette = false;
        }

        // psdColorPalette is null whenever colorPalette is null or not a PsdImageData, so only a
        // PSD palette passes on its transparent index.
        if (psdColorPalette != null && psdColorPalette.hasTransparentColor()) {
            return new PsdImageData(palette, psdColorPalette.getTransparentColorIndex(), compactPalette);
        } else {
            return new PsdImageData(palette, compactPalette);
        }
    }
}
