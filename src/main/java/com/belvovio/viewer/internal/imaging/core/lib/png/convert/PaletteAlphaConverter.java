/*
 * Resolves palette indices into ARGB ints for the base class's setRGB loop. When a transparency
 * chunk exists, alpha comes from its per-entry table. The constructor caches that table, and
 * convertRow looks each index up in both the palette and the table before packing the result.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;
import com.belvovio.viewer.internal.imaging.core.lib.png.chunks.Palette;

import java.awt.image.BufferedImage;

public class PaletteAlphaConverter extends RasterConverter {

    private boolean hasAlpha;
    private int[] alphaTable;

    public PaletteAlphaConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
        hasAlpha = source.header().transparency() != null;
        if (hasAlpha) {
            alphaTable = source.header().transparency().alphas();
        }
    }

    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        PixelRow uncompressedRow = rawRow;
        if (!uncompressedRow.expanded) {
            uncompressedRow = rawRow.expand();
        }

        boolean byteIndexed = uncompressedRow.dataType == PixelRow.DataType.BYTE;
        Palette palette = source.header().palette();
        int[] rgb = new int[3];
        for (int x = 0; x < row.length; x++) {
            // Byte-typed rows hold indices as signed bytes, so masking with 0xff maps -1 back to
            // 255.
            int index = byteIndexed ? uncompressedRow.byteIndices[x] & 0xff : uncompressedRow.indices[x];
            // An index past the palette's end yields black rather than an out-of-range lookup.
            if (index >= palette.size()) {
                rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                palette.getRgb(index, rgb);
            }
            row[x] = (rgb[0] << 16) | //red
                    (rgb[1] << 8) | //green
                    (rgb[2]); // blue

            if (hasAlpha) {
                int alpha = 0xff;
                // The alpha table may be shorter than the palette, and entries past its end count
                // as opaque: with two alphas, index 5 gets 0xff.
                if (index < alphaTable.length) {
                    alpha = alphaTable[index];
                }
                row[x] = row[x] | (alpha << 24);
            } else {
                row[x] = row[x] | 0xff << 24;
            }
        }
    }
}
