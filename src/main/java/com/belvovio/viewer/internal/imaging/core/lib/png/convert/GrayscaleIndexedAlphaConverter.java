/*
 * Turns gray PNG rows, whose samples index a gray lookup table, into four-byte alpha-first pixels
 * written straight into the image's byte buffer. The constructor builds the table and reads the
 * transparency index and bit depth once. convert then feeds every decoded row through writeRow in
 * order. A pixel whose sample equals the transparency index gets alpha 0, and every other pixel is
 * fully opaque.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageTypeFactory;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayscaleIndexedAlphaConverter extends RasterConverter {

    private byte[] grayTable;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    private boolean sixteenBit = false;
    private int bitDepth;

    public GrayscaleIndexedAlphaConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
        // Lookup table from a raw sample value to its gray byte; samples are used as indices into
        // it directly.
        grayTable = ImageTypeFactory.toBytes(source.info.grayLevels);
        hasTransparency = source.header().transparency() != null;
        if (hasTransparency) {
            transparentIndex = source.header().transparency().index();
        }
        bitDepth = source.header().depthInfo().bitDepth();
        // At 16 bits a transparent pixel keeps its gray value under zero alpha, while at other
        // depths all four of its bytes are zeroed.
        sixteenBit = bitDepth == 16;
    }

    @Deprecated
    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        //Not used, see {@link #writeRow}
        for (int x = 0; x < row.length; x++) {
            int index = rawRow.indices[x];
            int color = (grayTable[index] & 0xFF);

            if (hasTransparency && index == transparentIndex) {
                if (sixteenBit) {
                    row[x] = (color << 16) | //red
                            (color << 8) | //green
                            (color); // blue
                } else {
                    row[x] = 0;
                }
            } else {
                row[x] = (0xff << 24) | //alpha
                        (color << 16) | //red
                        (color << 8) | //green
                        (color); // blue
            }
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
        final int stride = width * 4;
        final int rowOffset = y * stride;

        for (int x = 0; x < width; x++) {
            final int base = rowOffset + x * 4;
            final int index = rawRow.indices[x];
            // Masking with 0xFF reads the signed table byte as 0 to 255, so a table byte of -1
            // gives 255.
            final int color = (grayTable[index] & 0xFF);

            // With transparentIndex 3 and a sample of 3, an 8-bit image writes 0,0,0,0 and a
            // 16-bit image writes 0,c,c,c, where c is the table gray.
            if (hasTransparency && index == transparentIndex) {
                if (sixteenBit) {
                    data[base] = 0x00;
                    data[base + 1] = (byte) color;
                    data[base + 2] = (byte) color;
                    data[base + 3] = (byte) color;
                } else {
                    data[base] = 0x00;
                    data[base + 1] = 0;
                    data[base + 2] = 0;
                    data[base + 3] = 0;
                }
            } else {
                data[base] = (byte) 0xFF;
                data[base + 1] = (byte) color;
                data[base + 2] = (byte) color;
                data[base + 3] = (byte) color;
            }
        }
    }
}
