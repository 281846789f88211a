/*
 * Decodes PNG rows from a PngReader2 into a BufferedImage backed by a byte buffer with four bytes
 * per pixel. convertAllRows walks rows 0 to height-1. For each row, copyRowToImage reorders the
 * four-byte RGBA source pixels into ABGR at that row's offset. fillRow is the int-per-pixel path,
 * using PixelReader.readBgr.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.c.a.imaging.core.pngread.PixelReader;
import com.belvovio.viewer.internal.c.a.imaging.core.pngread.PngReader2;
import com.belvovio.viewer.internal.c.a.imaging.core.pngread.RawRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrRowConverter extends RowDecoder {

    public BgrRowConverter(PngReader2 reader, BufferedImage target) {
        super(reader, target);
    }

    @Override
    @Deprecated
    protected void fillRow(RawRow row, int[] sample) {
        for (int k = 0; k < sample.length; ++k) {
            sample[k] = PixelReader.readBgr(row, k);
        }
    }

    @Override
    public void convertAllRows() {


        int rows = reader.info.height;
        for (int i = 0; i < rows; ++i) {
            RawRow row = reader.getRow(i);
            copyRowToImage(row, target);
        }
    }

    @Override
    protected void copyRowToImage(RawRow row, BufferedImage image) {
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        final int rowNumber = row.getIndex();
        final int width = reader.info.width;
        // The offset assumes a tightly packed four-byte-per-pixel buffer. For width 10, pixel 2 of
        // row 1 starts at 1*10*4 + 2*4 = 48.
        final int imageStartIndexY = rowNumber * width * 4;
        byte[] rrow = row.getBytes();

        // RGBA source pixels are written as ABGR
        for (int w = 0; w < width; ++w) {
            final int rrowIndex = w * 4;
            final int imageStartIndexX = w * 4;

            byte r = rrow[rrowIndex];
            byte g = rrow[rrowIndex + 1];
            byte b = rrow[rrowIndex + 2];
            byte a = rrow[rrowIndex + 3];

            int index = imageStartIndexY + imageStartIndexX;

            data[index++] = a;
            data[index++] = b;
            data[index++] = g;
            data[index++] = r;
        }
    }
}
