/*
 * Fills a caller's buffer with a region of 4-byte pixels from a YCCK image, passing them through
 * the image's YcckColorSpace method ycckToCmykRows as they are copied. The color space is fetched
 * once, when the locker is built. The writer, fillYcckBuffer, writePixel and mapColor overrides
 * all throw InvalidOperationException2, so fillBuffer is the working path in this class.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccColorLocker extends DiagonalPaintContext
{
    private YcckColorSpace iccColorSpace;

    public IccColorLocker(PixelBitmap bitmap, LockRegion region)
    {
        super(bitmap, region);
        // The image's color space must be a YcckColorSpace. Any other type makes this cast throw
        // ClassCastException while the locker is being built.
        iccColorSpace = (YcckColorSpace)bitmap.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void fillBuffer(byte[] buffer)
    {
        byte[] data = ((DataBufferByte)getDataBuffer4()).getData();
        BufferedImage image = getImage();
        // In this case the last argument to ycckToCmykRows is data.length / 4, the pixel count of
        // the whole image.
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && stride == 0)
            iccColorSpace.ycckToCmykRows(data, 0, buffer, 0, data.length/4);
        else
        {
            int srcPitch = image.getWidth() * 4;
            int srcRowLen = width * 4;
            int srcOffset = x * 4 + y * srcPitch;
            int dstOffset = 0;
            for (int i = 0; i < height; i++)
            {
                // srcRowLen / 4 equals width, so each call handles exactly one region row. The
                // destination then advances by that row plus the stride padding.
                iccColorSpace.ycckToCmykRows(data, srcOffset, buffer, dstOffset, srcRowLen/4);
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
    protected void fillYcckBuffer(byte[] buffer)
    {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int argb, ByteStream buffer)
    {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected int mapColor(int argb)
    {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }
}
