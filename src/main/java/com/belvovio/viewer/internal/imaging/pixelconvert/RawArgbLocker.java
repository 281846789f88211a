/*
 * Writes ARGB ints from a raster cursor into a PixelStream as four bytes in the order blue, green,
 * red, alpha. The visitor from createWriter reads one int per pixel and passes it to writeArgb.
 * mapSample returns its input unchanged.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public class RawArgbLocker extends RasterConverter
{
    public RawArgbLocker(Bitmap2 bitmap, PixelFormat2 targetFormat)
    {
        super(bitmap, targetFormat);
    }

    @Override
    protected PixelVisitor createWriter()
    {
        return new PixelVisitor()
        {
            @Override
            public void visit(RasterCursor cursor, PixelStream pixelStream)
            {
                // One read per pixel is enough, because the int carries all four channels.
                int pixel = cursor.read();
                writeArgb(pixel, pixelStream);
            }
        };
    }

    @Override
    protected void writeArgb(int argb, PixelStream pixelStream)
    {
        // Example: 0x44332211 is written as 0x11, 0x22, 0x33, 0x44. That is the byte order
        // Argb32Locker reads back as blue, green, red, alpha.
        byte a = (byte)((argb >> 24) & 0xff);
        byte r = (byte)((argb >> 16) & 0xff);
        byte g = (byte)((argb >> 8) & 0xff);
        byte b = (byte)((argb >> 0) & 0xff);

        pixelStream.writeBit(b);
        pixelStream.writeBit(g);
        pixelStream.writeBit(r);
        pixelStream.writeBit(a);
    }

    @Override
    protected int mapSample(int sample)
    {
        // Samples pass through unmapped.
        return sample;
    }
}
