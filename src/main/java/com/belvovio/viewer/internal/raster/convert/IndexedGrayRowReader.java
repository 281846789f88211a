/*
 * Maps each raw gray sample through a level table built from the bit depth to an 8-bit level and
 * produces opaque ARGB ints. A sample equal to the transparency index becomes 0, which is fully
 * transparent black. The rows reach the target through the inherited setRGB loop, with one sample
 * per pixel.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.colormodel2.ColorModelFactory;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;

public class IndexedGrayRowReader extends RowConverter {
    private byte[] lookupTable;
    private boolean hasTransparentIndex = false;
    private int transparentIndex = 0;

    public IndexedGrayRowReader(final ImageSource source, final BufferedImage target) {
        super(source, target);
        // The table is indexed by the raw sample value, so every sample must fall within its
        // length.
        lookupTable = ColorModelFactory.createLevelTable(source.info.bitDepth);

        hasTransparentIndex = source.getColorModel().getTransparency() != null;
        if (hasTransparentIndex) {
            transparentIndex = source.getColorModel().getTransparency().getTransparentIndex();
        }
    }

    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
            final int sample = scanLine.samples[x];

            final int g = lookupTable[sample] & 0xff;
            // The transparency test uses the raw sample, not the mapped level, so two samples that
            // map to the same gray can still differ in alpha.
            if (hasTransparentIndex && sample == transparentIndex) {
                row[x] = 0;
            } else {
                row[x] = ((0xff << 24) | (g << 16) | (g << 8) | g);
            }
        }
    }
}
