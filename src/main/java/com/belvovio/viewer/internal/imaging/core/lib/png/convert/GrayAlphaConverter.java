/*
 * Writes gray-plus-alpha PNG rows straight into the image's byte buffer instead of going through
 * the base class's setRGB path. convert asks the decoder for each row from top to bottom, and
 * writeRow places that row at its own row index. Each gray, alpha pair becomes four bytes: alpha
 * first, then gray three times. The image must be backed by a DataBufferByte holding four bytes
 * per pixel.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaConverter extends RasterConverter {

    public GrayAlphaConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
    }

    @Deprecated
    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        //Not used, see {@link #writeRow}
        for (int x = 0; x < row.length; x++) {
            int index = x * source.info.channels;
            int gray = rawRow.indices[index];
            int alpha = rawRow.indices[index + 1];
            row[x] = (alpha << 24) | //alpha
                    (gray << 16) | //red
                    (gray << 8) | //green
                    (gray); // blue
        }
    }

    @Override
    public void convert() {
        for (int y = 0; y < source.info.height; y++) {
            writeRow(source.row(y), image);
        }
    }

    @Override
    protected void writeRow(PixelRow rawRow, BufferedImage image) {
        final DataBufferByte buffer = (DataBufferByte) image.getRaster().getDataBuffer();
        final byte[] data = buffer.getData();
        final int y = rawRow.rowIndex();

        final int width = source.info.width;
        // Four target bytes per pixel, so with width 10, row 2 starts at byte 80.
        final int stride = width * 4;
        final int rowOffset = y * stride;

        for (int x = 0; x < width; x++) {
            // Source samples come in gray, alpha pairs: pixel 5 reads indices 10 and 11 and writes
            // bytes 20 to 23 past the row offset.
            final int offset = x * 2;
            final int rgbaIndex = rowOffset + x * 4;
            final int gray = rawRow.indices[offset];
            //ABGR
            data[rgbaIndex] = (byte) rawRow.indices[offset + 1];
            data[rgbaIndex + 1] = (byte) gray;
            data[rgbaIndex + 2] = (byte) gray;
            data[rgbaIndex + 3] = (byte) gray;
        }
    }
}
