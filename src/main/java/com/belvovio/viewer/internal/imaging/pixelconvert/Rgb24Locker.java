/*
 * Moves three-byte pixels from a read buffer into a byte raster without changing them. It also
 * reads single pixels from a stream, in the order blue, green, red, into opaque ARGB ints. convert
 * copies either the whole image in one arraycopy or the region row by row, and needsConversion
 * throws.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Locker extends AbstractMappedConverter
{
    private static final int CHANNEL_COUNT = 3;

    public Rgb24Locker(Bitmap2 bitmap, PixelFormat2 targetFormat, RasterData rasterData)
    {
        super(bitmap, targetFormat, rasterData);
    }

    @Override
    protected void convert()
    {
        byte[] buffer = readBuffer();
        byte[] rasterBuffer = ((DataBufferByte)getDataBuffer()).getData();
        BufferedImage image = getBitmap();

        // The single copy is used only when the region is the whole image and rows carry no
        // padding. It copies rasterBuffer.length bytes.
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0)
        {
            System.arraycopy(buffer, 0, rasterBuffer, 0, rasterBuffer.length);
        }
        else
        {
            // Example: with image width 10, left 2 and top 1, copying starts at raster byte
            // 2*3+1*30=36. With a region width of 4, each row copies 12 bytes, the raster index
            // advances 30 bytes and the source advances 12+padding.
            int scanLineBytes = image.getWidth() * CHANNEL_COUNT;

            int rasterBufferIndex = left * CHANNEL_COUNT + top * scanLineBytes;
            int discretEncodedBufferIndex = 0;

            int encodedPixelsCountPerRow = width * CHANNEL_COUNT;
            for (int y = 0; y < height; y++)
            {
                System.arraycopy(buffer, discretEncodedBufferIndex, rasterBuffer, rasterBufferIndex, encodedPixelsCountPerRow);

                rasterBufferIndex += scanLineBytes;
                discretEncodedBufferIndex += encodedPixelsCountPerRow + padding;
            }
        }
    }

    @Override
    protected PixelVisitor needsConversion()
    {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readPixel(PixelStream pixelStream)
    {
        int b = pixelStream.readBit() & 0xFF;
        int g = pixelStream.readBit() & 0xFF;
        int r = pixelStream.readBit() & 0xFF;

        // The three source bytes hold no alpha, so every pixel is opaque.
        int a = 0xFF;

        // Example: stream bytes 0x10,0x20,0x30 give 0xFF302010.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
