/*
 * Supplies a TileIterator visitor that reads each ARGB value from an ImageCursor and stores it as
 * four bytes in blue, green, red, alpha order. mapColor leaves colors unchanged. Argb32Locker
 * extends this class and replaces the visitor with a direct byte copy.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;

public class Rgb32Locker extends DiagonalPaintContext
{
    public Rgb32Locker(PixelBitmap bitmap, LockRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected TileIterator.PixelVisitor createWriter()
    {
        return new TileIterator.PixelVisitor()
        {
            @Override
            public void visit(ImageCursor cursor, ByteStream buffer)
            {
                int argb = cursor.read();
                writePixel(argb, buffer);
            }
        };
    }

    @Override
    protected void writePixel(int argb, ByteStream buffer)
    {
        // For example, 0x80112233 becomes the bytes 0x33, 0x22, 0x11, 0x80.
        byte alpha = (byte)((argb >> 24) & 0xff);
        byte red = (byte)((argb >> 16) & 0xff);
        byte green = (byte)((argb >> 8) & 0xff);
        byte blue = (byte)(argb & 0xff);
        buffer.write(blue);
        buffer.write(green);
        buffer.write(red);
        buffer.write(alpha);
    }

    @Override
    protected int mapColor(int argb)
    {
        return argb;
    }
}
