/*
 * Flattens packed ARGB pixels onto a fixed opaque background color in place, then passes the same
 * buffer to a wrapped RegionFilter, so the delegate receives only pixels with alpha 255. As a
 * LongMapper it forwards map calls to the delegate when the delegate can be coerced to LongMapper,
 * and otherwise returns 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongMapper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;

public class AlphaCompositor implements RegionFilter, LongMapper
{
    private final RegionFilter delegate;
    private final byte backgroundRed;
    private final byte backgroundGreen;
    private final byte backgroundBlue;

    /**
     * Only the low 24 bits of backgroundColor are used. Its alpha byte is dropped because the
     * background is treated as opaque.
     */
    public AlphaCompositor(int backgroundColor, RegionFilter delegate)
    {
        this.backgroundRed = (byte)((backgroundColor >> 16) & 0xFF);
        this.backgroundGreen = (byte)((backgroundColor >> 8) & 0xFF);
        this.backgroundBlue = (byte)(backgroundColor & 0xFF);
        this.delegate = delegate;
    }

    @Override
    public final void filter(IntRectangle rectangle, int[] data, IntPoint point, IntPoint pxPoint)
    {
        for (int i = 0; i < data.length; i++)
        {
            byte alpha = (byte)((data[i] >> 24) & 0xFF);
            byte red = (byte)((data[i] >> 16) & 0xFF);
            byte green = (byte)((data[i] >> 8) & 0xFF);
            byte blue = (byte)(data[i] & 0xFF);

            // Pixels that are already opaque (alpha 255) are skipped and keep their exact value,
            // including any stray bits.
            if ((alpha & 0xFF) < 255)
            {
                //blend with background
                if (alpha == (byte)0)
                {
                    red = this.backgroundRed;
                    green = this.backgroundGreen;
                    blue = this.backgroundBlue;
                }
                else
                {
                    // Weighted mix with integer division that truncates each term. For red 200,
                    // alpha 128 and background red 0 the result is 200*128/255 + 0 = 100. The two
                    // terms can never sum past 255, so the byte cast does not wrap.
                    red = (byte)((red & 0xFF) * (alpha & 0xFF) / 255 + (this.backgroundRed & 0xFF) * (255 - (alpha & 0xFF)) / 255);
                    green = (byte)((green & 0xFF) * (alpha & 0xFF) / 255 + (this.backgroundGreen & 0xFF) * (255 - (alpha & 0xFF)) / 255);
                    blue = (byte)((blue & 0xFF) * (alpha & 0xFF) / 255 + (this.backgroundBlue & 0xFF) * (255 - (alpha & 0xFF)) / 255);
                }

                //result color is fully opaque
                data[i] = 0xFF000000 | ((int)(red & 0xFF) << 16) | ((int)(green & 0xFF) << 8) | (int)(blue & 0xFF);
            }
        }

        // The data array itself is passed on, so the delegate filters the composited pixels and
        // any changes it makes land in the caller's buffer.
        this.delegate.filter(rectangle.copy(), data, point.copy(), pxPoint.copy());
    }

    @Override
    public final long map(long value)
    {
        long result = 0;
        // If coercion yields null, result stays 0, so map returns 0 for every input.
        LongMapper mapper = TypeHelper.coerce(this.delegate, LongMapper.class);
        if (mapper != null)
        {
            result += mapper.map(value);
        }

        return result;
    }
}
