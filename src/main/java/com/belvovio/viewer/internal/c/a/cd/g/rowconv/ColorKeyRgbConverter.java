/*
 * Decodes three-byte RGB PNG rows into a four-byte ABGR BufferedImage, honoring a transparency
 * color key from the reader's chunks. The constructor reads the key once into two forms: a packed
 * int for the int path (fillRow) and a byte triple for the byte path (copyRowToImage). On both
 * paths, pixels equal to the key do not get their alpha set to 0xff, and all other pixels do.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.c.a.imaging.core.pngread.PixelReader;
import com.belvovio.viewer.internal.c.a.imaging.core.pngread.PngReader2;
import com.belvovio.viewer.internal.c.a.imaging.core.pngread.RawRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ColorKeyRgbConverter extends RowDecoder {

    private int colorKeyRgb = 0;

    private boolean hasColorKey;
    private byte[] colorKeyBytes;

    public ColorKeyRgbConverter(PngReader2 reader, BufferedImage buffer) {
        super(reader, buffer);
        hasColorKey = reader.getChunks().getColorKey() != null;

        if (hasColorKey) {
            int[] values = reader.getChunks().getColorKey().getValues();
            // Packs the first three key values as 0xRRGGBB, so values 255, 0, 128 give 0xFF0080.
            // The key must hold at least three values.
            colorKeyRgb = (values[0] << 16) | (values[1] << 8) | values[2];

            colorKeyBytes = new byte[3];
            colorKeyBytes[0] = (byte) values[0];
            colorKeyBytes[1] = (byte) values[1];
            colorKeyBytes[2] = (byte) values[2];
        }
    }

    @Override
    @Deprecated
    protected void fillRow(RawRow row, int[] sample) {
        for (int k = 0; k < sample.length; ++k) {
            sample[k] = PixelReader.readArgb(row, k);
            // A match needs the read value to equal the 24-bit key exactly, so its top byte must
            // be zero. Every other pixel is forced opaque.
            if (hasColorKey && sample[k] == colorKeyRgb) {
                // the color key stays fully transparent
            } else {
                sample[k] |= 0xff000000;
            }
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
        // The output advances four bytes per pixel while the source advances three. For example,
        // pixel 5 reads from source byte 15 and writes from offset 20 within its row.
        final int imageStartIndexY = rowNumber * width * 4;
        byte[] rrow = row.getBytes();
        // RGB source pixels are written as ABGR
        for (int w = 0; w < width; ++w) {
            final int rrowIndex = w * 3;
            final int imageStartIndexX = w * 4;

            byte r = rrow[rrowIndex];
            byte g = rrow[rrowIndex + 1];
            byte b = rrow[rrowIndex + 2];

            int index = imageStartIndexY + imageStartIndexX;

            // Both sides are compared as signed bytes cast from the same key values, so matching
            // low bytes compare equal. On a match the alpha byte is skipped and keeps whatever the
            // buffer already holds.
            if (hasColorKey && r == colorKeyBytes[0] && g == colorKeyBytes[1] && b == colorKeyBytes[2]) {
                index++;
            } else {
                data[index++] = (byte) 0xff;
            }

            data[index++] = b;
            data[index++] = g;
            data[index++] = r;
        }
    }
}
