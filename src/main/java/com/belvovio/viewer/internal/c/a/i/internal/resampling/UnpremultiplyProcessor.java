package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class UnpremultiplyProcessor implements PixelProcessor
{
    private final PixelProcessor inner;

    public UnpremultiplyProcessor(PixelProcessor inner) { this.inner = inner; }

    @Override
    public void process(Rectangle2 rectangle2, int[] src, Point2 point2, Point2 point22)
    {
        // The caller's array is rewritten in place first, so the inner processor sees the
        // converted pixels.
        for (int i = 0; i < src.length; i++)
        {
            if ((src[i] & 4278190080L) != 4278190080L) // alpha is not 100% opaque
            {
                src[i] = unpremultiplyPixel(src[i]);
            }
        }
        inner.process(rectangle2, src, point2, point22);
    }

    /**
     * Alpha 255 returns p unchanged, and alpha 0 returns 0 whatever the color bytes. Otherwise
     * each color byte is divided by alpha/255 (capped at 255) and alpha is kept.
     */
    public static int unpremultiplyPixel(int p)
    {
        int alpha = (int)((p & 0xffffffffL) >> 24 & 0xffffffffL);
        int red = (int)(((p & 0xffffffffL) >> 16) & 0xffffffffL & 0xffL & 0xffffffffL);
        int green = (int)(((p & 0xffffffffL) >> 8) & 0xffffffffL & 0xffL & 0xffffffffL);
        int blue = (int)(p & 0xff);

        if (alpha == 255)
        {
            return p;
        }

        if (alpha == 0)
        {
            return 0;
        }

        red = Math.min(255, (red * 255 + alpha / 2) / alpha);
        green = Math.min(255, (green * 255 + alpha / 2) / alpha);
        blue = Math.min(255, (blue * 255 + alpha / 2) / alpha);

        return (int)((alpha << 24) | (red << 16) | (green << 8) | blue);
    }

    public static int scaleChannel(int baseValue, int alpha)
    {
        // Computes base*alpha/255, rounded, without a division. Base 200 with alpha 128 gives x =
        // 25728, then (25728 + 100) >> 8 = 100.
        int x = baseValue * alpha + 0x80;
        return (x + (x >> 8)) >> 8;
    }
}
