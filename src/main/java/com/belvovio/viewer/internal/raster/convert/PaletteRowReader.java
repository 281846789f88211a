/*
 * Resolves palette indices to ARGB ints for the inherited setRGB loop. The scanline is unpacked if
 * needed, each index is read from byte or int samples and its RGB looked up in the palette. Alpha
 * comes from the transparency alpha table when one exists and is otherwise 0xff.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.palette.Palette;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;

public class PaletteRowReader extends RowConverter {
    private boolean hasColorKey;
    private int[] alphaTable;

    public PaletteRowReader(final ImageSource source, final BufferedImage target) {
        super(source, target);
        hasColorKey = source.getColorModel().getTransparency() != null;
        if (hasColorKey) {
            alphaTable = source.getColorModel().getTransparency().getAlphaTable();
        }
    }

    @Override
    protected void readRow(ScanLine scanLine, final int[] row) {
        // Unpacking first makes each entry hold one whole index, so the samples can be addressed
        // by x.
        if (!scanLine.unpacked) {
            scanLine = scanLine.unpack();
        }

        final boolean byteFmt = scanLine.sampleType == ScanLine.SampleType.BYTE;

        final Palette p = source.getColorModel().getPalette();
        final int[] rgb = new int[3];

        for (int x = 0; x < row.length; ++x) {
            // The 0xff mask keeps byte indices above 127 positive; without it index 200 would read
            // as -56.
            final int sample = byteFmt ? scanLine.byteSamples[x] & 0xff : scanLine.samples[x];

            // indices outside the palette become black
            if (sample >= p.getSize()) {
                rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                p.toRgb(sample, rgb);
            }
            row[x] = ((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]);

            if (hasColorKey) {
                // Indices beyond the alpha table stay opaque; e.g. with a 3-entry table, index 5
                // gets 0xff.
                final int a = sample < alphaTable.length ? alphaTable[sample] : 0xff;
                row[x] |= a << 24;
            } else {
                row[x] |= 0xff << 24;
            }
        }
    }
}
