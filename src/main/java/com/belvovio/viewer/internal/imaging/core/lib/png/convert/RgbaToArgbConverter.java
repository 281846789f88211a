/*
 * Reorders four-byte RGBA rows into the image's four-byte byte buffer as A, B, G, R per pixel,
 * copying alpha unchanged. convert passes every raw row to writeRow in order, and each row lands
 * at the offset given by its own row index. The image must be backed by a DataBufferByte with
 * width * 4 bytes per row.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelReader;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Implementation of {@link #convert()} for 4-byte RGBA rows, written directly
 * into the image's byte raster.
 */
public class RgbaToArgbConverter extends RasterConverter {

    public RgbaToArgbConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
    }

    @Deprecated
    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        //Not used, see {@link #writeRow}
        for (int x = 0; x < row.length; x++) {
            row[x] = PixelReader.readRgba(rawRow, x);
        }
    }

    @Override
    public void convert() {
        for (int y = 0; y < source.info.height; y++) {
            writeRow(source.rawRow(y), image);
        }
    }

    @Override
    protected void writeRow(PixelRow rawRow, BufferedImage image) {
        final DataBufferByte buffer = (DataBufferByte) image.getRaster().getDataBuffer();
        final byte[] data = buffer.getData();
        final int y = rawRow.rowIndex();

        final int width = source.info.width;
        final int stride = width * 4;
        final int rowOffset = y * stride;
        final byte[] rowData = rawRow.data();

        for (int x = 0; x < width; x++) {
            final int base = x * 4;
            // Source and target share a four-byte stride: with width 10, pixel 2 of row 1 reads
            // bytes 8 to 11 of the row and writes bytes 48 to 51 of the buffer.
            final int rgbaIndex = rowOffset + base;
            final byte r = rowData[base];
            final byte g = rowData[base + 1];
            final byte b = rowData[base + 2];
            final byte a = rowData[base + 3];

            //ABGR
            data[rgbaIndex] = a;
            data[rgbaIndex + 1] = b;
            data[rgbaIndex + 2] = g;
            data[rgbaIndex + 3] = r;
        }
    }
}
