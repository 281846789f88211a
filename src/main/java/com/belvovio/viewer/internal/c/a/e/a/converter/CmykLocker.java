/*
 * Copies a region of 4-byte pixels unchanged from the image's byte data into a caller's buffer. It
 * also converts single ARGB colors into four CMYK bytes through the shared NaiveCmykColorSpace
 * instance held in colorSpace. mapColor passes colors through unchanged, so all conversion happens
 * in writePixel, and the per-pixel writer throws if called.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.colorspace.NaiveCmykColorSpace;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.InvalidOperationException2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykLocker extends DiagonalPaintContext
{
    private ColorSpace colorSpace = NaiveCmykColorSpace.getSingleton();

    public CmykLocker(PixelBitmap bitmap, LockRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer)
    {
        byte[] data = ((DataBufferByte)getDataBuffer4()).getData();
        BufferedImage image = getImage();
        // A full image with no stride padding matches the buffer layout byte for byte, so the
        // whole array is copied in one call.
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && stride == 0)
            System.arraycopy(data, 0, buffer, 0, data.length);
        else
        {
            // Source rows are image width × 4 bytes apart, while buffer rows are width × 4 +
            // stride bytes apart. For example, width 3 and stride 4 place buffer rows at 0, 16 and
            // 32.
            int srcPitch = image.getWidth() * 4;
            int srcRowLen = width * 4;
            int srcOffset = x * 4 + y * srcPitch;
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
        // Alpha is dropped, and each color channel is scaled into the range 0 to 1 for fromRGB.
        float[] rgb = new float[]
        {
            ((argb >> 16) & 0xff)/255.f,
            ((argb >> 8) & 0xff)/255.f,
            ((argb & 0xff)/255.f)
        };
        float[] cmyk = colorSpace.fromRGB(rgb);
        // Each component is scaled back by 255 and truncated. So 0.5 becomes 127, and 1.0 becomes
        // 255, which is stored as the byte -1.
        buffer.write((byte)(cmyk[0] * 255f));
        buffer.write((byte)(cmyk[1] * 255f));
        buffer.write((byte)(cmyk[2] * 255f));
        buffer.write((byte)(cmyk[3] * 255f));
    }

    @Override
    protected int mapColor(int argb)
    {
        return argb;
    }
}
