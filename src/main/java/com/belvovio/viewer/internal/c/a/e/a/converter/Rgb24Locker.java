/*
 * Copies a region of 3-byte pixels from the image's byte data into a caller's buffer. It does this
 * in one call for a whole unpadded image and row by row otherwise. writePixel stores one ARGB
 * color as blue, green and red bytes, and mapColor leaves colors unchanged.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Locker extends DiagonalPaintContext
{
    public Rgb24Locker(PixelBitmap bitmap, LockRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer)
    {
        byte[] data = ((DataBufferByte)getDataBuffer4()).getData();
        BufferedImage image = getImage();
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && stride == 0)
            System.arraycopy(data, 0, buffer, 0, data.length);
        else
        {
            // Source rows are taken as exactly image width × 3 bytes apart. For example, image
            // width 10 with x = 2 and y = 1 starts at byte 6 + 30 = 36.
            int srcPitch = image.getWidth() * 3;
            int srcRowLen = width * 3;
            int srcOffset = x * 3 + y * srcPitch;
            int dstOffset = 0;
            for (int i = 0; i < height; i++)
            {
                System.arraycopy(data, srcOffset, buffer, dstOffset, srcRowLen);
                srcOffset += srcPitch;
                dstOffset += stride + srcRowLen;
            }
        }
    }

    @Override
    protected TileIterator.PixelVisitor createWriter()
    {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void writePixel(int argb, ByteStream buffer)
    {
        // Alpha is discarded, so 0x80112233 is written as the bytes 0x33, 0x22, 0x11.
        byte red = (byte)((argb >> 16) & 0xff);
        byte green = (byte)((argb >> 8) & 0xff);
        byte blue = (byte)(argb & 0xff);
        buffer.write(blue);
        buffer.write(green);
        buffer.write(red);
    }

    @Override
    protected int mapColor(int argb)
    {
        return argb;
    }
}
