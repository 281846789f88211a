/*
 * Copies four-byte pixels from a byte raster into a buffer and rotates each pixel's bytes; data
 * flows from the raster to the buffer. It keeps writeArgb and mapSample from RawArgbLocker,
 * replaces copyPixels, and makes createWriter throw.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBufferByte;

public class RgbaLocker extends RawArgbLocker
{
    public RgbaLocker(Bitmap2 bitmap, PixelFormat2 targetFormat)
    {
        super(bitmap, targetFormat);
    }

    @Override
    protected void copyPixels(byte[] buffer)
    {
        byte[] rasterBuffer = ((DataBufferByte)getDataBuffer()).getData();

        // For the whole bitmap without row padding, one run of width*height pixels starts at
        // offset 0 in both arrays.
        if (left == 0 && top == 0 && width == getBitmap().getWidth() && height == getBitmap().getHeight()
                && padding == 0)
        {
            rotateToRgba(rasterBuffer, buffer, 0, 0, width * height);
        }
        else
        {
            // Raster rows are the bitmap width times 4 bytes apart, and buffer rows are
            // width*4+padding bytes apart. Example: with bitmap width 10, left 1 and top 2, j
            // starts at 4+80=84.
            int scanLineWidth = getBitmap().getWidth() * 4;

            int j = left * 4 + top * scanLineWidth;
            int k = 0;
            for (int y = 0; y < height; y++)
            {
                rotateToRgba(rasterBuffer, buffer, j, k, width);

                j += scanLineWidth;
                k += (width * 4) + padding;
            }
        }
    }

    /**
     * length counts pixels. The raster bytes j..j+3 are written to the buffer in the order j+1,
     * j+2, j+3, j, so the first byte moves to the end. Example: 40,10,20,30 becomes 10,20,30,40,
     * which reverses Abgr32Locker's rotation.
     */
    private void rotateToRgba(byte[] raw, byte[] buffer, int j, int k, int length)
    {
        for (int i = 0; i < length; i++)
        {
            buffer[k + 0] = raw[j + 1];
            buffer[k + 1] = raw[j + 2];
            buffer[k + 2] = raw[j + 3];
            buffer[k + 3] = raw[j];

            j += 4;
            k += 4;
        }
    }

    @Override
    protected PixelVisitor createWriter()
    {
        throw new InvalidOperationException("This method must not be called!");
    }
}
