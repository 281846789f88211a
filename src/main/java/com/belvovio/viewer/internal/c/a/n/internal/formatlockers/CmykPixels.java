/*
 * Copies a region of four-byte CMYK pixels straight into the image's byte buffer and converts
 * single pixels to opaque RGB. The conversion uses the CMYK colour space fetched once in the
 * constructor. The copy path uses no converter, so createWriter only throws.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.colorspace.ColorSpaces;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.PixelCopier;
import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.pixelio.SampleReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykPixels extends GenericPixelsBase {

    private ColorSpace colorSpace;

    public CmykPixels(Bitmap2 image, LockParameters lockParameters, BitmapData2 metaBitmap) {
        super(image, lockParameters, metaBitmap);

        colorSpace = ColorSpaces.getCmykColorSpace();
    }

    @Override
    protected void copyPixels() {
        // We know that both underlying raster and pixels array will have the same order
        byte[] pixels = getPixelData();
        byte[] data = ((DataBufferByte) getDataBuffer6()).getData();
        BufferedImage image = getImage();
        // The single-call copy needs a full-image region with no row padding, because it moves
        // data.length bytes from the start of pixels in one call.
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0) {
            // Copy whole image
            System.arraycopy(pixels, 0, data, 0, data.length);
        } else {
            // Rows hold four bytes per pixel; for an image 100 wide, left 10 and top 2 start at
            // byte 40 + 2 * 400 = 840.
            int scanWidth = image.getWidth() * 4;
            int rowWidth = width * 4;
            int index = left * 4 + top * scanWidth;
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
        // toRGB takes float components, so each channel byte is first scaled to the range 0 to 1.
        float c = (buffer.readByte() & 0xFF) / 255.0f;
        float m = (buffer.readByte() & 0xFF) / 255.0f;
        float y = (buffer.readByte() & 0xFF) / 255.0f;
        float k = (buffer.readByte() & 0xFF) / 255.0f;

        float[] rgb = colorSpace.toRGB(new float[]{c, m, y, k});
        // Each RGB component is scaled back to 0..255 with truncation, so 0.5 becomes 127. Alpha
        // is always 255 and red sits in bits 16 to 23.
        return (255 << 24) | ((int) (rgb[0] * 255) << 16) | ((int) (rgb[1] * 255) << 8) | ((int) (rgb[2] * 255));
    }
}
