package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.pipeline.IntRowSink;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;

/**
 * The filter for pixels with alpha channel. Pixels that are not fully opaque are converted by
 * {@link #unpremultiplyPixel(int)}. If the pixel is 100% opaque it is just doing nothing.
 */
class UnpremultiplyFilter implements IntRowSink
{
    /** The inner writer. */
    private final IntRowSink innerWriter;

    /**
     * Initializes a new instance of the {@link UnpremultiplyFilter} class.
     * @param innerWriter The writer.
     */
    UnpremultiplyFilter(IntRowSink innerWriter)
    {
        this.innerWriter = innerWriter;
    }

    /**
     * Processes the specified ARGB integers and outputs them into the next frame.
     * @param rectangle The rectangle represented by the data chunk.
     * @param data The ARGB integers data.
     * @param start The chunk start point.
     * @param end The chunk end point.
     */
    @Override
    public final void processInts(IntRect rectangle, int[] data, IntPoint start, IntPoint end)
    {
        // unpremultiply the pixels first and then pass them to the next writer
        final long mask = 0xFF000000L;
        // Every element of data is visited, not only the rectangle area. Pixels with alpha 255 are
        // skipped.
        for (int i = 0; i < data.length; i++)
        {
            if (((data[i] & 0xFF000000L)& 0xffffffffL) != mask)
            {
                data[i] = UnpremultiplyFilter.unpremultiplyPixel(data[i]);
            }
        }

        this.innerWriter.processInts(rectangle.copy(), data, start.copy(), end.copy());
    }

    /**
     * Unpremultiplies the color.
     * @param color The color.
     * @return The unpremultiplied color.
     */
    public static int unpremultiplyPixel(int color)
    {
        // Masking to an unsigned long before shifting keeps alpha in 0..255 for negative ints.
        int a = (int)(((color & 0xffffffffL) >> 24));
        int r = (int)(((color & 0xffffffffL) >> 16) & 0xffffffffL & 0xFF);
        int g = (int)(((color & 0xffffffffL) >> 8) & 0xffffffffL & 0xFF);
        int b = (color & 0xFF);

        // Alpha is kept as is. Colour channels change only when the pixel is not opaque.
        if (a == 0)
        {
            return 0;
        }
        if (a != 255)
        {
            r = Math.min(255, (r * 255 + a / 2) / a);
            g = Math.min(255, (g * 255 + a / 2) / a);
            b = Math.min(255, (b * 255 + a / 2) / a);
        }

        return (int)((((a & 0xffffffffL) << 24) | ((r & 0xffffffffL) << 16) | ((g & 0xffffffffL) << 8) | (b & 0xffffffffL)));
    }

    /**
     * Scales the color channel.
     * @param c The color component.
     * @param a The alpha component.
     * @return The scaled color component.
     */
    public static int scaleChannel(int c, int a)
    {
        // This is c * a / 255 with rounding. For example, c=255 and a=128 give val=32768, then
        // (32768+128)>>8 = 128.
        int val = c*a + 0x80;
        return ((val+(val>>8))>>8);
    }
}
