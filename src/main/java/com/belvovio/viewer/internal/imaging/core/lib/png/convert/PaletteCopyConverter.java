/*
 * Copies each raw palette row byte for byte into the image's byte buffer. The image raster must
 * therefore store rows in the same packed index layout and width as the PNG row. convert switches
 * the decoder's row-conversion flag off once, then hands every raw row to writeRow in order.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PaletteCopyConverter extends RasterConverter {

    private boolean hasTransparency;
    private int[] alphaTable;

    public PaletteCopyConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
        hasTransparency = source.header().transparency() != null;
        if (hasTransparency) {
            alphaTable = source.header().transparency().alphas();
        }
    }

    @Deprecated
    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        //no code required here, see {@link #writeRow}
    }

    @Override
    public void convert() {
        final int height = source.info.height;
        source.setConvertRows(false);
        for (int y = 0; y < height; y++) {
            writeRow(source.rawRow(y), image);
        }
    }

    @Override
    protected void writeRow(PixelRow row, BufferedImage image) {
        final DataBufferByte buffer = (DataBufferByte) image.getRaster().getDataBuffer();
        final byte[] data = buffer.getData();
        int y = row.rowIndex();
        int stride = source.info.rowBytes;
        // Rows sit rowBytes apart: with 100 bytes per row, row 3 is copied to bytes 300 through
        // 399.
        int offset = y * stride;
        System.arraycopy(row.data(), 0, data, offset, stride);
    }
}
