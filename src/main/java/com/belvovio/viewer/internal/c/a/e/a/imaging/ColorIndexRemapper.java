/*
 * Wraps a RowDecoder and, before forwarding each row, rewrites in place every entry equal to
 * original or to 0 as replacement: with original 5 and replacement 9, [0, 5, 3] becomes [9, 9, 3].
 * The caller's array is changed before the delegate sees it.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;

public class ColorIndexRemapper implements RowDecoder
{
    private final int original;
    private final int replacement;
    private final RowDecoder delegate;

    public ColorIndexRemapper(int original, int replacement, RowDecoder delegate)
    {
        this.original = original;
        this.replacement = replacement;
        this.delegate = delegate;
    }

    @Override
    public void decodeRow(Rectangle2 rectangle, int[] data, Point2 startXY, Point2 endXY)
    {
        for (int i = 0; i < data.length; i++)
        {
            if (data[i] == this.original || data[i] == 0)
            {
                data[i] = this.replacement;
            }
        }

        this.delegate.decodeRow(rectangle.copy(), data, startXY.copy(), endXY.copy());
    }
}
