/*
 * Copies 32-bit pixels from a read buffer into a byte raster and reorders the four bytes of each
 * pixel on the way. It inherits construction and readPixel from Argb32Locker and replaces convert.
 * needsConversion throws instead of returning a visitor. Each row of the locked region is written
 * at its position in the full-width raster, while the source rows are packed one after another
 * with padding bytes after each row.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.DataBufferByte;

public class Abgr32Locker extends Argb32Locker
{
    public Abgr32Locker(Bitmap2 bitmap, PixelFormat2 targetFormat, RasterData rasterData)
    {
        super(bitmap, targetFormat, rasterData);
    }

    @Override
    protected void convert()
    {
        byte[] buffer = readBuffer();
        byte[] rasterBuffer = ((DataBufferByte)getDataBuffer()).getData();

        // For the whole bitmap without row padding, width*height pixels are converted from offset
        // 0 in both arrays.
        if (left == 0 && top == 0 && width == getBitmap().getWidth() && height == getBitmap().getHeight()
                && padding == 0)
        {
            rotateToAbgr(buffer, rasterBuffer, 0, 0, width * height);
        }
        else
        {
            // Destination rows are the bitmap width times 4 bytes apart, and source rows are
            // width*4 plus padding bytes apart. Example: with bitmap width 10, left 2, top 3 and
            // width 4, j starts at 2*4+3*40=128 and k starts at 0. On the next row j is 168 and k
            // is 16+padding.
            int scanLineWidth = getBitmap().getWidth() * 4;

            int j = left * 4 + top * scanLineWidth;
            int k = 0;
            for (int y = 0; y < height; y++)
            {
                rotateToAbgr(buffer, rasterBuffer, k, j, width);

                j += scanLineWidth;
                k += (width * 4) + padding;
            }
        }
    }

    /**
     * length counts pixels, not bytes. The source bytes k..k+3 are written in the order k+3, k,
     * k+1, k+2, so the fourth byte moves to the front and the other three each shift back one
     * place. Example: 10,20,30,40 becomes 40,10,20,30.
     */
    private void rotateToAbgr(byte[] buffer, byte[] raw, int k, int j, int length)
    {
        for (int i = 0; i < length; i++)
        {
            raw[j + 0] = buffer[k + 3];
            raw[j + 1] = buffer[k + 0];
            raw[j + 2] = buffer[k + 1];
            raw[j + 3] = buffer[k + 2];

            k += 4;
            j += 4;
        }
    }

    @Override
    protected PixelVisitor needsConversion()
    {
        throw new InvalidOperationException("This method must not be called!");
    }
}
