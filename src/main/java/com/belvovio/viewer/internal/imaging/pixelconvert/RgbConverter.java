/*
 * Fills a caller's buffer with three-byte pixels taken from the bitmap's byte buffer for the
 * requested rectangle. fillBuffer copies the whole backing array in one call only when the
 * rectangle is the full bitmap and padding is zero; otherwise it copies each row and skips padding
 * in the destination. writePixel splits a packed RGB value into three bytes written blue first.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbConverter extends RasterConverter
{
    private final static int BYTES_PER_PIXEL = 3;

    public RgbConverter(Bitmap2 bitmap, PixelFormat2 targetFormat)
    {
        super(bitmap, targetFormat);
    }

    @Override
    protected void fillBuffer(byte[] pixels)
    {
        byte[] data5 = ((DataBufferByte) getDataBuffer5()).getData();
        BufferedImage bitmapData = getBitmap();
        if (fullImage(bitmapData))
            System.arraycopy(data5, 0, pixels, 0, data5.length);
        else
        {
            int rowBytesSrc = bitmapData.getWidth() * BYTES_PER_PIXEL;
            int rowBytesDst = width * BYTES_PER_PIXEL;

            // E.g. bitmap width 40, left 2, top 1 gives position 6 + 120 = 126.
            int position = left * BYTES_PER_PIXEL + top * rowBytesSrc;
            int destination = 0;

            for (int i = 0; i < height; i++)
            {
                System.arraycopy(data5, position, pixels, destination, rowBytesDst);
                position += rowBytesSrc;
                destination += padding + rowBytesDst;
            }
        }
    }

    private boolean fullImage(BufferedImage bitmapData)
    {
        // Padding must be zero, because the one-block copy writes no padding between rows.
        return left == 0 && top == 0 && width == bitmapData.getWidth() && height == bitmapData.getHeight() && padding == 0;
    }

    /**
     * Always throws InvalidOperationException; in this class, pixels reach the buffer only through
     * fillBuffer's copy.
     */
    @Override
    protected PixelWalker.PixelVisitor createWalker()
    {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void writePixel(int pixel, PixelStream pixelStream)
    {
        byte r = (byte) (pixel >> 16 & 0xFF);
        byte g = (byte) (pixel >> 8 & 0xFF);
        byte b = (byte) (pixel & 0xFF);

        // E.g. pixel 0x112233 writes 0x33, then 0x22, then 0x11.
        pixelStream.writeSample(b);
        pixelStream.writeSample(g);
        pixelStream.writeSample(r);
    }

    /**
     * Returns the pixel unchanged; byte splitting happens in writePixel.
     */
    @Override
    protected int toPixelValue(int pixel)
    {
        return pixel;
    }
}
