/*
 * Copies four-byte pixels into the image's byte buffer while moving each pixel's fourth byte to
 * the front. It reuses the single-pixel readIndex of Argb32Pixels. The copy works on the whole
 * image at once or on one region row at a time. createWriter only throws, because the byte copy
 * replaces the converter path.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.DataBufferByte;

public class Rgba32Pixels extends Argb32Pixels {

    public Rgba32Pixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);
    }

    @Override
    protected void copyPixels() {
        byte[] pixels = getPixelData();
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        // The whole image without row padding is handled as one run of width * height pixels.
        if (left == 0 && top == 0 && width == getImage().getWidth() && height == getImage().getHeight()
                && padding == 0) {
            // Copy whole image
            rotateArgbBytes(pixels, data, 0, 0, width * height);
        } else {
            // For an image 100 wide, left 10 and top 2 start at byte 40 + 2 * 400 = 840. Each call
            // handles width pixels.
            int scanWidth = getImage().getWidth() * 4;
            int rowWidth = width * 4;
            int index = left * 4 + top * scanWidth;
            int p = 0;
            for (int y = 0; y < height; y++) {
                rotateArgbBytes(pixels, data, p, index, width);

                index += scanWidth;
                p += padding + rowWidth;
            }
        }
    }

    /**
     * Source bytes 10, 20, 30, 40 land as 40, 10, 20, 30. count is in pixels, so both offsets
     * advance by four per step.
     */
    private void rotateArgbBytes(byte[] pixels, byte[] buff, int src, int dest, int count) {
        for (int x = 0; x < count; x++) {
            buff[dest] = pixels[src + 3];         // A
            buff[dest + 1] = pixels[src];         // R
            buff[dest + 2] = pixels[src + 1];     // G
            buff[dest + 3] = pixels[src + 2];     // B
            src += 4;
            dest += 4;
        }
    }

    @Override
    protected PixelCopier.Converter createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
