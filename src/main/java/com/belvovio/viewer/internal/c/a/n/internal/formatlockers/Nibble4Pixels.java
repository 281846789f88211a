/*
 * Copies a region of four-bit palette indices, two pixels per byte, into the image's byte buffer.
 * A region starting on an even column is copied byte by byte per row. One starting on an odd
 * column is walked pixel by pixel through a Nibble4Reader and written to the raster. convertPixel
 * looks the index up in the 16-entry palette.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.metafile2.Palette;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.Nibble4Reader;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelWalker;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Nibble4Pixels extends ImageConverter {

    public Nibble4Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 lockedBitMap) {
        super(image, lockParameters, lockedBitMap);
    }

    @Override
    protected void copyPixels() {
        byte[] pixels = getPixelData();
        // An even left edge puts each region row at the high nibble of a destination byte, so the
        // bytes line up without shifting.
        if (left % 2 == 0) {
            writeNibbleRows(pixels);
        } else {
            final WritableRaster raster = getRaster6();
            final SampleReader buffer = createWriteBuffer(pixels);
            final PixelWalker reader = new PixelWalker(left, top, width, height, buffer);
            reader.walk(new PixelWalker.Visitor() {
                @Override
                public void visit(int color, int index, int x, int y, SampleReader buffer) {
                    byte level = buffer.readByte();
                    raster.setSample(x, y, 0, level);
                }
            });
        }
    }

    private void writeNibbleRows(byte[] pixels) {
        final byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        final int scanWidth = (int) Math.ceil(getImage().getWidth() / 2f);
        final int rowWidth = (int) Math.ceil(width / 2f);
        final boolean trailingNibble = width % 2 != 0;
        // completesRow holds when the region reaches the image's right edge. Then the low nibble
        // of an odd-width row's last byte lies past the last image column and can be overwritten.
        final boolean completesRow = left + width >= getImage().getWidth();

        // For an image 9 wide, scanWidth is 5 bytes. Left 2 with width 5 gives rowWidth 3, and the
        // last byte holds columns 6 and 7, so only column 6 is written and column 7 keeps its
        // pixel.
        int index = (left / 2) + top * scanWidth;
        int p = 0;
        for (int y = 0; y < height; y++) {
            if (!trailingNibble || completesRow) {
                System.arraycopy(pixels, p, data, index, rowWidth);
            } else {
                System.arraycopy(pixels, p, data, index, rowWidth - 1);
                // Only the high nibble is replaced, so the pixel in the low nibble is kept.
                data[(index + rowWidth) - 1] =
                        (byte) ((data[(index + rowWidth) - 1] & 0x0F)
                                | (pixels[(p + rowWidth) - 1] & 0xF0));
            }

            index += scanWidth;
            p += padding + rowWidth;
        }
    }

    @Override
    protected SampleReader createWriteBuffer(byte[] pixels) {
        return new Nibble4Reader(width, padding, pixels);
    }

    @Override
    protected int convertPixel(int index) {
        // The index is used without masking, so it must be in 0..15.
        return Palette.PALETTE_16[index];
    }
}
