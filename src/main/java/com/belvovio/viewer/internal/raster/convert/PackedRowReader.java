/*
 * Fills each int row with the value SampleReader.readPacked gives for each column, with no alpha
 * or key handling of its own. The inherited setRGB loop of RowConverter writes the rows to the
 * target.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.SampleReader;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;

public class PackedRowReader extends RowConverter {
    public PackedRowReader(final ImageSource source, final BufferedImage target) {
        super(source, target);
    }

    @Override
    protected void readRow(ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
            // x is the pixel index; any per-pixel sample stride is left to readPacked.
            row[x] = SampleReader.readPacked(scanLine, x);
        }
    }
}
