/*
 * Fills a caller's buffer with a 1-bit-per-pixel copy of a region of the image, and maps ARGB
 * colors to 0 or 1. A region that starts on a byte boundary is copied as packed bytes straight
 * from the image's byte data. Any other region goes pixel by pixel: each pixel's band-0 raster
 * sample is handed to writePixel, and createBuffer supplies a BitStream sized by width and stride.
 * mapColor turns a color into a bit by its average brightness plus an extra channel test.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.raster2.BitStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.RowIterator;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BilevelLocker extends AdaptiveResampler
{
    private final double redWeight = 0.212655;
    private final double greenWeight = 0.715158;
    private final double blueWeight = 0.072187;

    public BilevelLocker(PixelBitmap bitmap, LockRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer)
    {
        // With x a multiple of 8, source bits sit at the same position within each byte as in the
        // buffer, so whole bytes can be copied. Any other x takes the per-pixel path.
        if (x % 8 == 0)
            packBits(buffer, x, y, width, height);
        else
        {
            final WritableRaster raster = getRaster4();
            createBitmap(buffer).forEachPixel(new RowIterator.RowVisitor()
                {
                    @Override
                    public void visit(int destX, int destY, int srcX, int srcY, ByteStream buffer)
                    {
                        int sample = raster.getSample(srcX, srcY, 0);
                        // Here buffer is the visitor's ByteStream, which shadows the byte array
                        // passed to fillBuffer.
                        writePixel(sample, buffer);
                    }
                });
        }

    }

    // Copies whole bytes of each 1bpp row; the last byte of a partial row keeps only its used high bits.
    private void packBits(byte[] buffer, int x0, int y0, int width, int height)
    {
        byte[]data = ((DataBufferByte)getDataBuffer4()).getData();

        // This is the source row pitch in bytes, rounded up, so an image 13 pixels wide uses 2
        // bytes per row. s is the number of used bits in a row's last byte, and it is 0 when width
        // is a multiple of 8.
        int dstPitch = (int) Math.ceil(getImage().getWidth() / 8.f);
        int srcRowLen = (int) Math.ceil(width / 8.f);
        int s = width % 8;
        int srcOffset = x0 / 8 + y0 * dstPitch;
        int dstOffset = 0;

        for (int i = 0; i < height; i++)
        {
            if (s == 0)
                System.arraycopy(data, srcOffset, buffer, dstOffset, srcRowLen);
            else
            {
                System.arraycopy(data, srcOffset, buffer, dstOffset, srcRowLen - 1);
                // The mask keeps the top s bits. For width 13, s = 5 and (0xff << 3) & 0xff =
                // 0xF8, so the bits past the region's right edge are cleared.
                buffer[dstOffset + srcRowLen - 1] = (byte)(data[srcOffset + srcRowLen - 1] & ((0xff << (8-s)) & 0xff));
            }
            srcOffset += dstPitch;
            dstOffset += stride + srcRowLen;
        }
    }

    @Override
    protected ByteStream createBuffer(byte[] buffer)
    {
        return new BitStream(width, stride, buffer);
    }

    @Override
    protected void writePixel(int pixel, ByteStream buffer)
    {
        buffer.write((byte)pixel);
    }

    private boolean isDirectFormat(int r, int g, int b)
    {
        // Returns true when one channel is below 176 and the other two are below 128 and 96, in
        // either order.
        return  r < 176 && g < 128 && b < 96 ||
                r < 176 && g < 96 && b < 128 ||
                b < 176 && g < 128 && r < 96 ||
                b < 176 && g < 96 && r < 128 ||
                g < 176 && r < 128 && b < 96 ||
                g < 176 && r < 96 && b < 128;
    }

    private float average(int r, int g, int b)
    {
        return (r + g + b)/3f;
    }

    @Override
    protected int mapColor(int argb)
    {
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        // Example: r = 175, g = 127, b = 95 averages 132.3, which is above 127, but the first
        // clause of isDirectFormat holds, so the result is 0. A gray of 192 in all channels gives
        // 1.
        return average(r, g, b) > 127 && !isDirectFormat(r, g, b) ? 1 : 0;
    }
}
