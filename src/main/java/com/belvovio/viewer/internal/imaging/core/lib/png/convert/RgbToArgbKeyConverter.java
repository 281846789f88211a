/*
 * Writes three-byte RGB rows into the image's four-byte, alpha-first byte buffer, reversing the
 * colour order to B, G, R after the alpha byte. The constructor reads the transparency colour key
 * once, both packed and as three bytes. convert passes every raw row to writeRow in order. A pixel
 * matching the key does not get its alpha byte written.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelReader;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbToArgbKeyConverter extends RasterConverter {

    private boolean hasColorKey;
    private int colorKey = 0;

    /**
     * The key bytes are kept separately so writeRow can compare raw row bytes directly without
     * packing each pixel into an int.
     */
    private byte[] colorKeyBytes;

    public RgbToArgbKeyConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
        hasColorKey = source.header().transparency() != null;
        if (hasColorKey) {
            int[] rgb = source.header().transparency().colorKeyRgb();
            colorKey = (rgb[0] << 16) | (rgb[1] << 8) | (rgb[2]);
            colorKeyBytes = new byte[3];

            colorKeyBytes[0] = (byte) rgb[0];
            colorKeyBytes[1] = (byte) rgb[1];
            colorKeyBytes[2] = (byte) rgb[2];
        }
    }

    @Deprecated
    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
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
        final int stride = width * 4;
        final int rowOffset = y * stride;
        final byte[] rowData = row.data();

        for (int x = 0; x < width; x++) {
            final int rgbIndex = x * 3;
            // Three source bytes map to four target bytes per pixel: pixel 2 reads bytes 6 to 8
            // and writes bytes 8 to 11 past the row offset.
            final int argbIndex = rowOffset + x * 4;
            final byte r = rowData[rgbIndex];
            final byte g = rowData[rgbIndex + 1];
            final byte b = rowData[rgbIndex + 2];

            // Comparing bytes works because both sides are cast from the same 0 to 255 values, so
            // 255 is -1 on both sides.
            if (!hasColorKey || r != colorKeyBytes[0] || g != colorKeyBytes[1] || b != colorKeyBytes[2]) {
                data[argbIndex] = (byte) 0xFF;
            }

            //BGR
            data[argbIndex + 1] = b;
            data[argbIndex + 2] = g;
            data[argbIndex + 3] = r;
        }
    }
}
