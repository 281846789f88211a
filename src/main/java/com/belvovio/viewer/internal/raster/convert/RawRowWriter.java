/*
 * Copies each source row's bytes into the target's byte buffer with no conversion. convertAll
 * switches unpacking off, reads every row with readLineRaw, and writeRow places rowBytes bytes at
 * rowIndex * rowBytes. The target buffer therefore needs the same row layout as the source, and
 * readRow does nothing.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RawRowWriter extends RowConverter {
    private boolean hasColorKey;
    private int[] alphaTable;

    public RawRowWriter(final ImageSource source, final BufferedImage target) {
        super(source, target);
        hasColorKey = source.getColorModel().getTransparency() != null;
        if (hasColorKey) {
            alphaTable = source.getColorModel().getTransparency().getAlphaTable();
        }
    }

    @Deprecated
    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        // rows are copied unchanged in writeRow
    }

    @Override
    public void convertAll() {
        final int h = source.info.height;
        // This is set once before the first readLineRaw and is not restored after the loop.
        source.setUnpacking(false);
        for (int y = 0; y < h; ++y) {
            writeRow(source.readLineRaw(y), target);
        }
    }

    @Override
    protected void writeRow(final ScanLine scanLine, final BufferedImage target) {
        final byte[] data = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        final int dstStride = scanLine.getRowIndex() * source.info.rowBytes;
        final int stride = source.info.rowBytes;

        // Exactly rowBytes bytes per row; e.g. rowBytes 300 puts row 4 at offset 1200.
        System.arraycopy(scanLine.getBytes(), 0, data, dstStride, stride);
    }
}
