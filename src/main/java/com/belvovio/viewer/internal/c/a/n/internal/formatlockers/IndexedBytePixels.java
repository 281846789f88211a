/*
 * Copies a region of one-byte palette indices row by row into the image's byte buffer, and maps an
 * index to a colour from the 256-entry palette.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.metafile2.Palette;

import java.awt.image.DataBufferByte;

public class IndexedBytePixels extends ImageConverter {


    public IndexedBytePixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);
    }

    @Override
    protected void copyPixels() {
        byte[] pixels = getPixelData();
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();

        int scanWidth = getImage().getWidth();
        int rowWidth = width;

        // With one byte per pixel, in an image 50 wide, left 5 and top 3 start at byte 5 + 150 =
        // 155. The source skips padding after each row.
        int index = left + top * scanWidth;
        int p = 0;
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, p, data, index, rowWidth);

            index += scanWidth;
            p += padding + rowWidth;
        }
    }

    @Override
    protected int convertPixel(int index) {
        // The mask turns a signed byte such as -1 into 255, keeping the lookup within 0..255.
        return Palette.PALETTE_256[index & 0xFF];
    }
}
