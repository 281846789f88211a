/*
 * Copies a region of three-byte RGB pixels straight into the image's byte buffer and packs single
 * pixels into opaque ARGB ints. The direct copy replaces the converter path of GenericPixelsBase,
 * so createWriter only throws.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Pixels extends GenericPixelsBase {

    public Rgb24Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);
    }

    @Override
    protected void copyPixels() {
        // We know that both underlying raster and pixels array will have the same order
        byte[] pixels = getPixelData();
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        BufferedImage image = getImage();
        // The single-call copy needs a full-image region with no row padding, as it moves
        // data.length bytes from the start of pixels.
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0) {
            // Copy whole image
            System.arraycopy(pixels, 0, data, 0, data.length);
        } else {
            int scanWidth = image.getWidth() * 3;
            int rowWidth = width * 3;
            // For an image 100 wide, left 10 and top 2 start at byte 30 + 2 * 300 = 630. The
            // source skips padding after each row.
            int index = left * 3 + top * scanWidth;
            int p = 0;
            for (int y = 0; y < height; y++) {
                System.arraycopy(pixels, p, data, index, rowWidth);

                index += scanWidth;
                p += padding + rowWidth;
            }
        }
    }

    @Override
    protected PixelCopier.Converter createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readIndex(SampleReader buffer) {
        // Red and Blue bytes will be swapped
        int b = buffer.readByte() & 0xFF;
        int g = buffer.readByte() & 0xFF;
        int r = buffer.readByte() & 0xFF;
        // Bytes 0x11, 0x22, 0x33 give 0xFF332211.
        return (255 << 24) | (r << 16) | (g << 8) | b;
    }
}
