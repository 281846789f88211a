/*
 * Copies three-byte RGB rows into the image's three-byte byte buffer with red and blue swapped,
 * giving B, G, R per pixel and no alpha. convert passes every raw row to writeRow in order. The
 * image must be backed by a DataBufferByte laid out with exactly width * 3 bytes per row.
 * convertRow holds an int-based version that keys out a transparency colour, but convert does not
 * reach it.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelReader;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbToBgrConverter extends RasterConverter {

    private boolean hasColorKey;
    private int colorKey = 0;

    public RgbToBgrConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
        hasColorKey = source.header().transparency() != null;
        if (hasColorKey) {
            int[] rgb = source.header().transparency().colorKeyRgb();
            colorKey = (rgb[0] << 16) | (rgb[1] << 8) | (rgb[2]);
        }
    }

    @Deprecated
    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        //Not used. See {@link #writeRow}
        for (int x = 0; x < row.length; x++) {
            row[x] = PixelReader.readBgr(rawRow, x);
            if (!hasColorKey || row[x] != colorKey) {
                row[x] = row[x] | (0xff << 24);
            }
        }
    }

    @Override
    public void convert() {
        for (int y = 0; y < source.info.height; y++) {
            writeRow(source.rawRow(y), image);
        }
    }

    @Override
    protected void writeRow(PixelRow row, BufferedImage image) {
        final DataBufferByte buffer = (DataBufferByte) image.getRaster().getDataBuffer();
        final byte[] data = buffer.getData();
        final int y = row.rowIndex();

        final int width = source.info.width;
        final int stride = width * 3;
        // With width 10, row 1 starts at byte 30 in the target.
        final int rowOffset = y * stride;
        final byte[] rowData = row.data();

        for (int x = 0; x < width; x++) {
            final int base = x * 3;
            // Source and target use the same three-byte stride, so the in-row offset is shared:
            // pixel 2 uses bytes 6 to 8 of both, plus the row offset on the target.
            final int bgrIndex = rowOffset + base;
            final byte r = rowData[base];
            final byte g = rowData[base + 1];
            final byte b = rowData[base + 2];
            //BGR
            data[bgrIndex] = b;
            data[bgrIndex + 1] = g;
            data[bgrIndex + 2] = r;
        }
    }
}
