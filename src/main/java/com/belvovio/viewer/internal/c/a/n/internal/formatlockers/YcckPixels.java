/*
 * Converts a region of four-byte YCCK pixels into the image's byte buffer, using the colour space
 * taken from the image itself. It converts either the whole image in one call or one row at a
 * time. createWriter, convertPixels and readIndex all throw, so the bulk copy in copyPixels is the
 * only path here that completes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.colorspace.DefaultColorSpace;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckPixels extends GenericPixelsBase {

    private DefaultColorSpace ycckColorSpace;

    public YcckPixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);

        // The cast requires the image's colour model to use a DefaultColorSpace; any other colour
        // space throws ClassCastException here.
        ycckColorSpace = (DefaultColorSpace) image.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void copyPixels() {
        byte[] pixels = getPixelData();
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        BufferedImage image = getImage();
        // A full-image region without padding is converted in one call covering data.length / 4
        // pixels of four bytes each.
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0) {
            // Convert whole image
            ycckColorSpace.convert(pixels, 0, data, 0, data.length / 4);
        } else {
            int scanWidth = image.getWidth() * 4;
            int rowWidth = width * 4;
            int index = left * 4 + top * scanWidth;
            int p = 0;
            for (int y = 0; y < height; y++) {
                // rowWidth / 4 equals width, so each call converts exactly one region row. The
                // source skips padding between rows.
                ycckColorSpace.convert(pixels, p, data, index, rowWidth / 4);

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
    protected void convertPixels() {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readIndex(SampleReader buffer) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
