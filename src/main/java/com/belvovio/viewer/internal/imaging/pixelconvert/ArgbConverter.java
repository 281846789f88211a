/*
 * Copies a rectangle of four-byte pixels from the bitmap's byte buffer into the caller's array.
 * When the rectangle covers the whole bitmap, it copies the entire backing array in one call;
 * otherwise it copies row by row, leaving padding bytes after each destination row.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBufferByte;

public class ArgbConverter extends RawArgbLocker
{
    public ArgbConverter(Bitmap2 bitmap, PixelFormat2 format)
    {
        super(bitmap, format);
    }

    @Override
    protected void fillBuffer(byte[] pixels)
    {
        byte[] data5 = ((DataBufferByte) getDataBuffer5()).getData();

        if (left == 0 && top == 0 && width == getBitmap().getWidth() && height == getBitmap().getHeight())
        {
            System.arraycopy(data5, 0, pixels, 0, data5.length);
        }
        else
        {
            // The source stride is the full bitmap width in bytes, while each copied row spans
            // only the region width.
            int scan0 = getBitmap().getWidth() * 4;
            int scan1 = width * 4;

            // E.g. bitmap width 100, left 10, top 2 starts at 10 * 4 + 2 * 400 = 840.
            int pos0 = left * 4 + top * scan0;
            int pos1 = 0;

            for (int i = 0; i < height; i++)
            {
                System.arraycopy(data5, pos0, pixels, pos1, scan1);
                pos0 += scan0;
                pos1 += padding + scan1;
            }
        }
    }

    /**
     * Always throws InvalidOperationException; in this class, pixels reach the buffer only through
     * the byte copy in fillBuffer.
     */
    @Override
    protected PixelWalker.PixelVisitor createWalker()
    {
        throw new InvalidOperationException("This method must not be called!");
    }
}
