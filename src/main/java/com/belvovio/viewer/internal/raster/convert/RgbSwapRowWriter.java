/*
 * Copies 3-byte RGB source rows into a 3-byte-per-pixel target buffer, swapping red and blue. No
 * alpha is written, so the key colour has no effect in writeRow. readRow applies the key only on
 * the int path.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.SampleReader;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbSwapRowWriter extends RowConverter {
    private boolean hasColorKey;
    private int keyRgb = 0;

    public RgbSwapRowWriter(final ImageSource source, final BufferedImage target) {
        super(source, target);
        hasColorKey = source.getColorModel().getTransparency() != null;
        if (hasColorKey) {
            final int[] key = source.getColorModel().getTransparency().getKeyColor();
            keyRgb = (key[0] << 16) | (key[1] << 8) | key[2];
        }
    }

    @Deprecated
    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
            // Key matches skip the OR, so their top byte is left as readRgb returned it.
            row[x] = SampleReader.readRgb(scanLine, x);

            if (!hasColorKey || row[x] != keyRgb) {
                row[x] |= 0xff << 24;
            }
        }
    }

    @Override
    public void convertAll() {
        final int h = source.info.height;
        for (int y = 0; y < h; ++y) {
            writeRow(source.readLineRaw(y), target);
        }
    }

    @Override
    protected void writeRow(final ScanLine scanLine, final BufferedImage target) {
        final byte[] data = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        final int w = source.info.width;
        // Three bytes per pixel; e.g. row 1 of a 100-pixel-wide image starts at 300.
        final int dstStride = scanLine.getRowIndex() * (w * 3);

        final byte[] srcData = scanLine.getBytes();

        byte r, g, b;
        for (int x = 0; x < w; ++x) {
            final int srcIndex = x * 3;

            r = srcData[srcIndex];
            g = srcData[srcIndex + 1];
            b = srcData[srcIndex + 2];

            // Source and destination share the same per-pixel layout, so the source offset doubles
            // as the offset within the destination row.
            final int dstIndex = dstStride + srcIndex;
            data[dstIndex] = b;
            data[dstIndex + 1] = g;
            data[dstIndex + 2] = r;
        }
    }
}
