/*
 * Copies 4-byte source pixels into the target's 4-byte buffer, reversing the byte order within
 * each pixel. convertAll reads rows through readLineRaw and writes them with writeRow. readRow
 * leaves all channel decoding to SampleReader.readArgb for the int path.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.SampleReader;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbaSwapRowWriter extends RowConverter {
    public RgbaSwapRowWriter(final ImageSource source, final BufferedImage target) {
        super(source, target);
    }

    @Deprecated
    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
            // The whole ARGB value, alpha included, comes from readArgb, so this class applies no
            // transparency rule of its own.
            row[x] = SampleReader.readArgb(scanLine, x);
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
        // Row start in bytes; e.g. row 2 at width 8 starts at 64.
        final int dstStride = scanLine.getRowIndex() * (w * 4);

        final byte[] srcData = scanLine.getBytes();

        // reverses the byte order of each 4-byte pixel
        byte r, g, b, a = 0;
        // srcIndex follows x * 4, so source and destination pixels line up one to one within the
        // row.
        for (int x = 0, srcIndex = 0; x < w; ++x, srcIndex = x * 4) {
            a = srcData[srcIndex];
            b = srcData[srcIndex + 1];
            g = srcData[srcIndex + 2];
            r = srcData[srcIndex + 3];

            final int pixelIdx = dstStride + x * 4;
            // A source pixel A, B, G, R lands as R, G, B, A.
            data[pixelIdx] = r;
            data[pixelIdx + 1] = g;
            data[pixelIdx + 2] = b;
            data[pixelIdx + 3] = a;
        }
    }
}
