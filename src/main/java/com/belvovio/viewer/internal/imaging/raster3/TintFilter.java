package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.pipeline.IntRowSink;
import com.belvovio.viewer.internal.imaging.pipeline.Skipper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;

/**
 * Represents a pixel output filter which applies a linear interpolation between the original pixel color and some color (e.g.,
 * white).
 */
public class TintFilter implements Skipper, IntRowSink
{
    /** The red component of tint color. */
    private final byte redComponent;
    /** The green component of tint color. */
    private final byte greenComponent;
    /** The blue component of tint color. */
    private final byte blueComponent;
    /** The inner writer. */
    private final IntRowSink innerWriter;

    /**
     * Initializes a new instance of the {@link TintFilter} class.
     * 
     * @param tintTo
     *            The tint color.
     * @param innerWriter
     *            The inner writer.
     */
    public TintFilter(int tintTo, IntRowSink innerWriter)
    {

        int color = tintTo;
        // The alpha byte of tintTo is dropped. Only red, green and blue are kept.
        this.redComponent = (byte)((color >> 16) & 0xff);
        this.greenComponent = (byte)((color >> 8) & 0xff);
        this.blueComponent = (byte)(color & 0xff);
        this.innerWriter = innerWriter;
    }

    /**
     * Processes the specified ARGB array.
     * 
     * @param rectangle
     *            The rectangle represented by the data chunk.
     * @param data
     *            The data.
     * @param start
     *            The chunk start point.
     * @param end
     *            The chunk end point.
     */
    @Override
    public final void processInts(IntRect rectangle, int[] data, IntPoint start, IntPoint end)
    {
        for (int i = 0; i < data.length; i++)
        {
            int dst = data[i];
            byte a = (byte)((dst >> 24) & 0xff);
            byte r = (byte)((dst >> 16) & 0xff);
            byte g = (byte)((dst >> 8) & 0xff);
            byte b = (byte)(dst & 0xff);

            byte resR = r;
            byte resG = g;
            byte resB = b;

            // Opaque pixels pass through unchanged. Fully transparent pixels become the tint
            // colour.
            if ((a & 0xFF) < 255)
            {
                if ((a & 0xFF) == 0)
                {
                    resR = this.redComponent;
                    resG = greenComponent;
                    resB = blueComponent;
                }
                else
                {
                    // Blends c*a/255 + tint*(255-a)/255 with integer division. The sum never
                    // exceeds 255. For example, r=200, a=128 and tint 255 give 100+127=227.
                    resR = (byte)(((r & 0xFF) * (a & 0xFF) / 255) + (((redComponent & 0xFF) * ((255 - (a & 0xFF)))) / 255));
                    resG = (byte)(((g & 0xFF) * (a & 0xFF) / 255) + (((greenComponent & 0xFF) * ((255 - (a & 0xFF)))) / 255));
                    resB = (byte)(((b & 0xFF) * (a & 0xFF) / 255) + (((blueComponent & 0xFF) * ((255 - (a & 0xFF)))) / 255));

                }

                // Every changed pixel becomes opaque. The caller's array is changed in place
                // before the inner writer sees it.
                data[i] = (int)(0xFF000000 | ((resR & 0xFF) << 16) | ((resG & 0xFF) << 8) | (resB & 0xFF));
            }
        }

        this.innerWriter.processInts(rectangle.copy(), data, start.copy(), end.copy());
    }

    /**
     * Skips given count of bytes.
     * 
     * @param count
     *            Count of bytes to skip.
     * @return The count of bytes skipped by the inner writer.
     */
    @Override
    public final long skipBytes(long count)
    {
        long output = 0L;

        // Returns 0 when the inner writer cannot skip.
        Skipper skipper = (Skipper)TypeUtil.cast(this.innerWriter, Skipper.class);
        if (skipper != null)
        {
            output += skipper.skipBytes(count);

        }
        return output;
    }
}
