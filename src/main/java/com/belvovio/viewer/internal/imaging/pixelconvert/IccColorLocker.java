/*
 * Copies four-byte pixels from a read buffer into a byte raster without changing their byte order.
 * It also converts single four-channel samples to opaque ARGB through a color space built by
 * LinearColorSpaces. convert copies with System.arraycopy, either the whole image at once or row
 * by row, and needsConversion throws. readPixel maps each byte into 0..1, passes the four floats
 * to ColorSpace.toRGB and scales the results back to 0..255.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.imaging.core.image.internal.colorspace.LinearColorSpaces;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccColorLocker extends AbstractMappedConverter
{
    private static final int CHANNEL_COUNT = 4;

    /**
     * Created once per instance and used only by readPixel.
     */
    private ColorSpace colorSpace = LinearColorSpaces.create();

    public IccColorLocker(Bitmap2 bitmap, PixelFormat2 targetFormat, RasterData rasterData)
    {
        super(bitmap, targetFormat, rasterData);
    }

    @Override
    protected void convert()
    {
        byte[] buffer = readBuffer();
        byte[] rasterBuffer = ((DataBufferByte)getDataBuffer()).getData();
        BufferedImage image = getBitmap();

        // The whole-image path copies rasterBuffer.length bytes, so the read buffer must hold at
        // least that many bytes.
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && padding == 0)
        {
            System.arraycopy(buffer, 0, rasterBuffer, 0, rasterBuffer.length);
        }
        else
        {
            // Example: with image width 100, left 5 and top 2, the raster index starts at
            // 5*4+2*400=820. Each row copies width*4 bytes. The raster index then advances 400
            // bytes, and the source index advances width*4+padding.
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
        float c = (pixelStream.readBit() & 0xFF) / 255f;
        float m = (pixelStream.readBit() & 0xFF) / 255f;
        float y = (pixelStream.readBit() & 0xFF) / 255f;
        float k = (pixelStream.readBit() & 0xFF) / 255f;

        // toRGB takes the components in the order c, m, y, k built here. Its results are scaled by
        // 255 and truncated by the int cast, so 0.999 becomes 254.
        float[] rgb = colorSpace.toRGB(new float[] {c, m, y, k});

        int r = (int)(rgb[0] * 0xFF);
        int g = (int)(rgb[1] * 0xFF);
        int b = (int)(rgb[2] * 0xFF);

        // No source byte carries alpha, so every pixel read here is opaque.
        int a = 0xFF;

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
