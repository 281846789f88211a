/*
 * Produces a one-bit-per-pixel copy of a bitmap region and maps colors to black (0) or white (1).
 * fillBuffer copies packed bytes directly when the region's left edge falls on a byte boundary.
 * Otherwise it walks the region, reading band 0 of each source pixel from the raster and writing
 * it as one bit through the BitStream from createRasterData. toPixelValue picks light or dark from
 * the channel average and a dark-color test.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.BitStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RegionWalker;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BilevelConverter extends AbstractPixelConverter
{
    /**
     * toPixelValue returns only these two sample values.
     */
    private final static byte blackValue = 0;

    private final static byte whiteValue = 1;

    /**
     * A channel average above this value counts as light.
     */
    private final static int threshold = 127;

    private final double lumaRed = 0.212655;

    private final double lumaGreen = 0.715158;

    private final double lumaBlue = 0.072187;

    public BilevelConverter(Bitmap2 bitmap, PixelFormat2 format)
    {
        super(bitmap, format);
    }

    @Override
    protected void fillBuffer(byte[] pixels)
    {
        // A left edge divisible by 8 means each region row starts on a whole source byte, so bytes
        // can be copied without shifting bits.
        if (left % 8 == 0)
            copyPackedRegion(pixels, left, top, width, height);
        else
        {
            WritableRaster raster5 = getRaster5();

            final WritableRaster raster = raster5;
            createImageData(pixels).walk(new RegionWalker.RegionVisitor() {

                @Override
                public void visit(int x, int y, int srcX, int srcY, PixelStream sink)
                {
                    // Only band 0 is read, and writePixel passes its value to the bit stream
                    // unchanged.
                    int pixel = raster.getSample(srcX, srcY, 0);

                    writePixel(pixel, sink);
                }
            });
        }
    }

    private void copyPackedRegion(byte[] pixels, int left, int top, int width, int height)
    {
        byte[] data5 = ((DataBufferByte) getDataBuffer5()).getData();

        // Rows hold 8 pixels per byte, rounded up; e.g. a 10-pixel region needs 2 bytes with 2
        // excess bits, so the mask (255 << 6) & 0xFF = 0xC0 keeps the top two bits of the last
        // byte.
        int rowBytesSrc = (int) Math.ceil(getBitmap().getWidth() / 8f);
        int rowBytesDst = (int) Math.ceil(width / 8f);

        int excessBits = width % 8;

        // left / 8 is exact here because fillBuffer takes this path only when left is a multiple
        // of 8.
        int position = left / 8 + top * rowBytesSrc;
        int destination = 0;

        for (int i = 0; i < height; i++)
        {
            if (excessBits == 0)
                System.arraycopy(data5, position, pixels, destination, rowBytesDst);
            else
            {
                System.arraycopy(data5, position, pixels, destination, rowBytesDst - 1);
                // keep only the bits of the last byte that lie inside the region
                pixels[destination + rowBytesDst - 1] = (byte) (data5[position + rowBytesDst - 1] & (255 << (8 - excessBits) & 0xFF));
            }

            position += rowBytesSrc;
            // Each destination row is followed by padding bytes.
            destination += padding + rowBytesDst;
        }
    }

    @Override
    protected PixelStream createRasterData(byte[] pixels)
    {
        return new BitStream(width, padding, pixels);
    }

    @Override
    protected void writePixel(int pixel, PixelStream sink)
    {
        // BitStream shifts this value into place and ORs it in, so pixel must be 0 or 1.
        sink.writeSample((byte) pixel);
    }

    private boolean isDark(int pixel)
    {
        int r = pixel >> 16 & 0xFF;
        int g = pixel >> 8 & 0xFF;
        int b = pixel & 0xFF;

        return isDirectCopy(r, g, b);
    }

    /**
     * True when the three channels, in some order, lie below 176, 128 and 96 respectively; the six
     * clauses cover every ordering.
     */
    private boolean isDirectCopy(int r, int g, int b)
    {
        return r < 176 && g < 128 && b < 96 || r < 176 && g < 96 && b < 128 || b < 176 && g < 128 && r < 96 || b < 176 && g < 96 && r < 128
            || g < 176 && r < 128 && b < 96 || g < 176 && r < 96 && b < 128;
    }

    private float averageOfPixel(int pixel)
    {
        int r = pixel >> 16 & 0xFF;
        int g = pixel >> 8 & 0xFF;
        int b = pixel & 0xFF;

        return averageOf(r, g, b);
    }

    private float averageOf(int r, int g, int b)
    {
        return ((float) r + g + b) / 3;
    }

    /**
     * A color becomes white only if its average exceeds 127 and isDirectCopy is false; e.g. (175,
     * 127, 95) averages 132.3 but meets the first clause, so it turns black, while (128, 128, 128)
     * turns white.
     */
    @Override
    protected int toPixelValue(int pixel)
    {
        int r = pixel >> 16 & 0xFF;
        int g = pixel >> 8 & 0xFF;
        int b = pixel & 0xFF;

        boolean light = averageOf(r, g, b) > threshold;

        return light && !isDirectCopy(r, g, b) ? whiteValue : blackValue;
    }

    private double srgbToLinear(int value)
    {
        final double x = value / 255.0;

        return x <= 0.04045 ? x / 12.92 : Math.pow((x + 0.055) / 1.055, 2.4);
    }

    private int toSrgbByte(double linear)
    {
        double x = linear <= 0.0031308 ? 12.92 * linear : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;

        return (int) (x * 255 + 0.5);
    }

    private int grayLevel(int red, int green, int blue)
    {
        double Y = lumaRed * srgbToLinear(red) + lumaGreen * srgbToLinear(green) + lumaBlue * srgbToLinear(blue);
        return toSrgbByte(Y);
    }
}
