/*
 * Turns 3-byte RGB source rows into four-byte pixels, alpha then blue, green, red, in the target's
 * byte buffer. convertAll reads rows with readLineRaw and hands them to writeRow. A pixel whose
 * raw bytes all equal the transparency key leaves its alpha byte unwritten. readRow does the same
 * keying on packed ints for the setRGB path.
 */
package com.belvovio.viewer.internal.raster.convert;

import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ImageSource;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.SampleReader;
import com.belvovio.viewer.internal.imaging.formats.shared.core.source.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbKeyedRowWriter extends RowConverter {
    private boolean hasColorKey;
    private int keyRgb = 0;
    /**
     * Byte copies of the key let writeRow compare raw bytes without widening. The cast keeps the
     * low 8 bits, so a key of 200 equals the byte -56.
     */
    private byte[] keyBytes;

    public RgbKeyedRowWriter(final ImageSource source, final BufferedImage target) {
        super(source, target);
        hasColorKey = source.getColorModel().getTransparency() != null;
        if (hasColorKey) {
            final int[] key = source.getColorModel().getTransparency().getKeyColor();
            // Packed 0xRRGGBB form, compared in readRow against SampleReader.readRgb results.
            keyRgb = (key[0] << 16) | (key[1] << 8) | key[2];
            keyBytes = new byte[3];
            keyBytes[0] = (byte) key[0];
            keyBytes[1] = (byte) key[1];
            keyBytes[2] = (byte) key[2];
        }
    }

    @Deprecated
    @Override
    protected void readRow(final ScanLine scanLine, final int[] row) {
        for (int x = 0; x < row.length; ++x) {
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
        // Destination rows are four bytes per pixel even though the source rows use three.
        final int dstStride = scanLine.getRowIndex() * (w * 4);

        final byte[] srcData = scanLine.getBytes();

        byte r, g, b;
        // srcIndex follows x * 3 because each source pixel is three bytes, in red, green, blue
        // order.
        for (int x = 0, srcIndex = 0; x < w; ++x, srcIndex = x * 3) {
            final int pixelIdx = dstStride + x * 4;

            r = srcData[srcIndex];
            g = srcData[srcIndex + 1];
            b = srcData[srcIndex + 2];

            // pixels matching the key colour keep their current alpha
            if (!hasColorKey || r != keyBytes[0] || g != keyBytes[1] || b != keyBytes[2]) {
                // Alpha is written only for non-key pixels, so a keyed pixel keeps whatever byte
                // the buffer already holds.
                data[pixelIdx] = (byte) 0xff;
            }

            // Colour bytes are written for every pixel, keyed or not, in reverse of the source
            // order.
            data[pixelIdx + 1] = b;
            data[pixelIdx + 2] = g;
            data[pixelIdx + 3] = r;
        }
    }
}
