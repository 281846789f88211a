/*
 * Copies four-byte pixels from a read buffer into a byte raster with no reordering. It inherits
 * construction and readPixel from Argb32Locker, and needsConversion throws. The region is placed
 * at left, top in the full-width raster, and the source rows are separated by padding bytes.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.DataBufferByte;

public class Rgba32Locker extends Argb32Locker
{
    public Rgba32Locker(Bitmap2 bitmap, PixelFormat2 targetFormat, RasterData rasterData)
    {
        super(bitmap, targetFormat, rasterData);
    }

    @Override
    protected void convert()
    {
        byte[] buffer = readBuffer();
        byte[] rasterBuffer = ((DataBufferByte)getDataBuffer()).getData();

        // The whole-image copy transfers buffer.length bytes, so rasterBuffer must be at least as
        // long as the read buffer.
        if (left == 0 && top == 0 && width == getBitmap().getWidth() && height == getBitmap().getHeight())
        {
            System.arraycopy(buffer, 0, rasterBuffer, 0, buffer.length);
        }
        else
        {
            // Example: with bitmap width 8, left 1 and top 2, j starts at 1*4+2*32=68 and advances
            // 32 bytes per row.
            int scanLineWidth = getBitmap().getWidth() * 4;

            int j = left * 4 + top * scanLineWidth;
            int k = 0;
            for (int y = 0; y < height; y++)
            {
                System.arraycopy(buffer, k, rasterBuffer, j, width * 4);

                j += scanLineWidth;
                // Each source row is followed by padding bytes after its width*4 pixel bytes.
                k += (width * 4) + padding;
            }
        }
    }

    @Override
    protected PixelVisitor needsConversion()
    {
        throw new InvalidOperationException("This method must not be called!");
    }
}
