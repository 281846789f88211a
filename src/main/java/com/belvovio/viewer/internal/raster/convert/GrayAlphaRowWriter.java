/*
 * Writes gray-plus-alpha scanlines straight into the target's byte buffer, four bytes per pixel.
 * convertAll is overridden to skip RowConverter's int-row path and call writeRow for each row from
 * readLine. readRow stays available for the int path. writeRow requires a DataBufferByte-backed
 * raster and reads two samples per pixel, gray then alpha.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaRowWriter extends RowConverter {
    public GrayAlphaRowWriter(final ImageSource source, final BufferedImage target) {
        super(source, target);
    }

    @Deprecated
    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
            // The stride here is samplesPerPixel, and the sample after gray goes to the top byte;
            // e.g. g=0x40, a=0x80 gives 0x80404040.
            final int sampleIndex = x * source.info.samplesPerPixel;
            final int g = scanLine.samples[sampleIndex];
            row[x] = ((scanLine.samples[sampleIndex + 1] << 24) | (g << 16) | (g << 8) | g);
        }
    }

    @Override
    public void convertAll() {
        final int h = source.info.height;
        for (int y = 0; y < h; ++y) {
            writeRow(source.readLine(y), target);
        }
    }

    @Override
    protected void writeRow(final ScanLine scanLine, final BufferedImage target) {
        final byte[] data = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        final int w = source.info.width;
        // Byte offset of this row in the buffer; e.g. row 2 of a 10-pixel-wide image starts at 2 *
        // 40 = 80.
        final int dstStride = scanLine.getRowIndex() * (w * 4);

        byte a = 0;
        int srcIndex = 0;
        // srcIndex is recomputed after x increments, so it always equals x * 2, a fixed two
        // samples per pixel rather than samplesPerPixel.
        for (int x = 0; x < w; ++x, srcIndex = x * 2) {
            final byte g = (byte) scanLine.samples[srcIndex];
            a = (byte) scanLine.samples[srcIndex + 1];

            final int pixelIdx = dstStride + x * 4;
            // Alpha comes first, then the same gray byte three times.
            data[pixelIdx] = a;
            data[pixelIdx + 1] = g;
            data[pixelIdx + 2] = g;
            data[pixelIdx + 3] = g;
        }
    }
}
