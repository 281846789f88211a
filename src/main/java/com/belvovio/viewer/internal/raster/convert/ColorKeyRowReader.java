/*
 * Converts each scanline into packed ARGB ints for the inherited setRGB loop. RGB comes from the
 * samples, and every pixel is made opaque except one that exactly equals the source's transparency
 * key colour.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.SampleReader;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;

public class ColorKeyRowReader extends RowConverter {
    private boolean hasColorKey;
    /**
     * The key is packed as 0xRRGGBB so it can be compared directly with the readRgbFromSamples
     * result; e.g. key {255, 0, 128} gives 0xFF0080.
     */
    private int keyRgb = 0;

    public ColorKeyRowReader(final ImageSource source, final BufferedImage target) {
        super(source, target);
        hasColorKey = source.getColorModel().getTransparency() != null;
        if (hasColorKey) {
            final int[] key = source.getColorModel().getTransparency().getKeyColor();
            keyRgb = (key[0] << 16) | (key[1] << 8) | key[2];
        }
    }

    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
            row[x] = SampleReader.readRgbFromSamples(scanLine, x);

            // The key test runs before the alpha bits are ORed in, so a matching pixel keeps
            // whatever top byte readRgbFromSamples returned.
            if (!hasColorKey || row[x] != keyRgb) {
                row[x] |= 0xff << 24;
            }
        }
    }
}
