/*
 * Copies a region of one-bit pixels, eight to a byte, into the image's byte buffer. When the
 * region starts on a byte boundary, whole bytes are copied row by row; otherwise each pixel is
 * read through a Bit1Reader and set on the raster. convertPixel maps index 0 to opaque black and
 * any other index to opaque white.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.Bit1Reader;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelWalker;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Bit1Pixels extends ImageConverter {

    private static final int blackArgb = ArgbColor.fromArgb(255, 0, 0, 0).toInt();
    private static final int whiteArgb = ArgbColor.fromArgb(255, 255, 255, 255).toInt();

    public Bit1Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);
    }

    @Override
    protected void copyPixels() {
        byte[] pixels = getPixelData();
        // A left edge divisible by 8 puts each source row exactly at the start of a destination
        // byte, so bytes can be copied without shifting bits.
        if (left % 8 == 0) {
            writeBitRows(pixels);
        } else {
            final WritableRaster raster = getRaster6();
            final SampleReader buffer = createWriteBuffer(pixels);
            final PixelWalker reader = new PixelWalker(left, top, width, height, buffer);
            // The visitor reads one sample per pixel from the reader and stores it in band 0 of
            // the raster at (x, y).
            reader.walk(new PixelWalker.Visitor() {
                @Override
                public void visit(int color, int index, int x, int y, SampleReader buffer) {
                    byte level = buffer.readByte();
                    raster.setSample(x, y, 0, level);
                }
            });
        }
    }

    private void writeBitRows(byte[] pixels) {
        final byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        // Both byte counts round up; for an image 20 pixels wide and a region 13 wide, scanWidth
        // is 3 and rowWidth is 2.
        final int scanWidth = (int) Math.ceil(getImage().getWidth() / 8f);
        final int rowWidth = (int) Math.ceil(width / 8f);
        final int trailingBits = width % 8;

        // In that image, left 8 and top 2 start the copy at byte 1 + 2 * 3 = 7.
        int index = (left / 8) + (top * scanWidth);
        int p = 0;
        for (int y = 0; y < height; y++) {
            if (trailingBits == 0) {
                System.arraycopy(pixels, p, data, index, rowWidth);
            } else {
                System.arraycopy(pixels, p, data, index, rowWidth - 1);
                // Takes only the top trailingBits bits of the last byte. With width 13,
                // trailingBits is 5 and the mask is 0xF8, so the other three bits of that
                // destination byte keep their pixels.
                data[index + rowWidth - 1] = (byte) ((pixels[p + rowWidth - 1] & (0xFF << (8 - trailingBits) & 0xFF))
                        | (data[index + rowWidth - 1] & (0xFF >> trailingBits)));
            }

            index += scanWidth;
            // The source advances by its row bytes plus padding, the destination by one full image
            // row.
            p += padding + rowWidth;
        }
    }

    @Override
    protected SampleReader createWriteBuffer(byte[] pixels) {
        return new Bit1Reader(width, padding, pixels);
    }

    @Override
    protected int convertPixel(int index) {
        return index == 0 ? blackArgb : whiteArgb;
    }
}
