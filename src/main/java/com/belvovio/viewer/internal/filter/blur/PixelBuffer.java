/*
 * Keeps an image's pixels locked for the object's life. The constructor locks the whole image and
 * copies stride × height bytes into a byte array, which callers edit through getBuffer. toImage
 * writes the array back through the locked pixel data and returns the same image, and run2
 * releases the lock. toImage writes through data obtained under the lock, so it belongs before
 * run2.
 */
package com.belvovio.viewer.internal.filter.blur;

import com.belvovio.viewer.internal.c.a.a.c.arraycopy.ArrayCopy;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.base.common.imaging2.BitmapData;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.c.a.a.c.misc.UniqueId;

/// <summary>
/// Byte copy of an image's pixels, locked for reading and writing
/// Works on 32bpp image only
/// </summary>
class PixelBuffer implements Task {
    private RasterImage2 image;
    /**
     * Lock taken in the constructor and released only by run2.
     */
    private BitmapData raster;
    private UniqueId rawData;
    private int bufferSize;
    private byte[] buffer;

    /// <summary>
    /// Get count of bytes per scan row
    /// </summary>
    public final int getStride() {
        return raster.getStride();
    }

    public PixelBuffer(RasterImage2 image2) {
        this.image = image2;
        this.raster = image.lockPixels(new Rectangle2(0, 0, image.getWidth4(), image.getHeight4()), 3, 2498570);
        this.rawData = raster.getPixelData();
        int stride = getStride();
        int height = image.getHeight4();
        bufferSize = stride * height;
        buffer = new byte[bufferSize];

        ArrayCopy.readBytes(rawData, buffer, 0, bufferSize);
    }

    /**
     * Returns the internal array itself, so edits to it are exactly what toImage writes back.
     */
    public final byte[] getBuffer() {
        return buffer;
    }

    /**
     * Returns the wrapped image rather than a new one, so changes appear on the image the caller
     * passed in.
     */
    public final RasterImage2 toImage() {
        ArrayCopy.writeBytes(buffer, 0, rawData, bufferSize);
        return image;
    }

    @Override
    public final void run2() {
        image.unlockPixels(raster);
    }

    public final int getWidth() {
        return raster.getWidth();
    }

    public final int getHeight() {
        return raster.getHeight();
    }
}
