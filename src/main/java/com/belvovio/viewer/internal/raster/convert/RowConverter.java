/*
 * Base class that converts an ImageSource into a BufferedImage one row at a time. The default
 * convertAll reads each row with readLine, has the subclass fill an int array through readRow, and
 * stores it with setRGB. Subclasses that override convertAll write rows through writeRow instead,
 * whose default throws.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.base.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;

public abstract class RowConverter {
    protected ImageSource source;
    protected BufferedImage target;

    protected RowConverter(final ImageSource source, final BufferedImage target) {
        this.source = source;
        this.target = target;
    }

    public void convertAll() {
        final int w = source.info.width;
        final int h = source.info.height;
        // A single buffer is reused for every row, so readRow must overwrite every entry or values
        // from the previous row remain.
        final int[] dstRow = new int[source.info.width];

        for (int y = 0; y < h; ++y) {
            readRow(source.readLine(y), dstRow);
            // With a height of 1 only one scan of dstRow is read, so the scansize of 1 does not
            // change the result.
            target.setRGB(0, y, w, 1, dstRow, 0, 1);
        }
    }

    // for subclasses
    protected abstract void readRow(final ScanLine scanLine, final int[] row);

    // for subclasses
    protected void writeRow(final ScanLine scanLine, final BufferedImage target) {
        // Any subclass that routes through writeRow must override it, or conversion fails here.
        throw new NotSupportedException2();
    }
}
