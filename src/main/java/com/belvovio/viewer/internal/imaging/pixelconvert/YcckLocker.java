/*
 * Passes the byte raster and a buffer to the bitmap's ColorTransform, four bytes per pixel, either
 * for the whole image in one call or row by row for a region. The color space is read from the
 * bitmap's color model at construction and cast to ColorTransform, so any other non-null color
 * space makes the constructor throw ClassCastException. createWriter, copyUnsupported, writeArgb
 * and mapSample all throw, which leaves copyPixels as the only path that does work.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.imaging.core.image.internal.colorspace.ColorTransform;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckLocker extends RasterConverter
{
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * Set once in the constructor and used only by copyPixels.
     */
    private ColorTransform colorSpace;

    public YcckLocker(Bitmap2 bitmap, PixelFormat2 targetFormat)
    {
        super(bitmap, targetFormat);
        colorSpace = (ColorTransform)bitmap.getSupportedFormats().getColorModel().getColorSpace();
    }

    @Override
    protected void copyPixels(byte[] buffer)
    {
        byte[] rasterBuffer = ((DataBufferByte)getDataBuffer()).getData();
        BufferedImage image = getBitmap();

        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0)
        {
            // The count is in pixels, not bytes; for example, a 40-byte raster gives 10 pixels.
            colorSpace.transformPixels(rasterBuffer, 0, buffer, 0, rasterBuffer.length / 4);
        }
        else
        {
            // Example: with image width 10, left 3 and top 2, the raster index starts at
            // 3*4+2*40=92.
            int scanLineBytes = image.getWidth() * 4;

            int rasterBufferIndex = left * 4 + top * scanLineBytes;
            int discretEncodedBufferIndex = 0;

            int encodedPixelsCountPerRow = width * BYTES_PER_PIXEL;
            for (int y = 0; y < height; y++)
            {
                // The count is encodedPixelsCountPerRow/4, which equals width. A 5-pixel row is 20
                // bytes and is passed as 5.
                colorSpace.transformPixels(rasterBuffer, rasterBufferIndex, buffer, discretEncodedBufferIndex, encodedPixelsCountPerRow / 4);

                rasterBufferIndex += scanLineBytes;
                discretEncodedBufferIndex += encodedPixelsCountPerRow + padding;
            }
        }
    }

    @Override
    protected PixelVisitor createWriter()
    {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void copyUnsupported(byte[] pixelStreamBytes)
    {
        // writeArgb and mapSample below throw this same exception and message.
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writeArgb(int argb, PixelStream pixelStream)
    {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }

    @Override
    protected int mapSample(int sample)
    {
        throw new InvalidOperationException("Ycck locker can process only YCCK image");
    }
}
