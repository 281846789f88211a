/*
 * Converts palette-index rows to ARGB for the base class's setRGB path. Each index is looked up in
 * the bitsPerPixel palette for its color. When transparency is present, the index is also looked
 * up in the per-entry alpha list, and entries past the end of that list are opaque.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.chunks.bitsPerPixel;

import java.awt.image.BufferedImage;

public class IndexedAlphaRowReader extends RowReader {
    private boolean hasAlpha;
    private int[] paletteAlpha;

    public IndexedAlphaRowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);

        this.hasAlpha = decoder.getImageInfo().getTransparency() != null;
        if (hasAlpha) {
            this.paletteAlpha = decoder.getImageInfo().getTransparency().getPaletteAlpha();
        }
    }

    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        if (!row.unpacked) {
            // Rows that are still packed are expanded first so each array slot holds one index.
            row = row.unpack();
        }
        boolean isByte = row.sampleType == ScanLine.SampleType.BYTE;
        bitsPerPixel palette = decoder.getImageInfo().getPalette();

        int[] rgb = new int[3];
        for (int i = 0; i < argb.length; i++) {
            // Byte samples are masked so that index 200 stays 200 instead of turning negative.
            int index = isByte ? row.byteSamples[i] & 0xFF : row.samples[i];
            // Indices outside the palette are drawn as black
            if (index >= palette.getEntryCount()) {
                  rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                palette.getEntry(index, rgb);
            }

            argb[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
            if (hasAlpha) {
                // With 3 alpha entries, index 5 gets 255 and index 1 gets paletteAlpha[1].
                int alpha = index < paletteAlpha.length ? paletteAlpha[index] : 255;
                argb[i] |= (alpha << 24);
            } else {
                argb[i] |= 0xff000000;
            }
        }
    }
}
