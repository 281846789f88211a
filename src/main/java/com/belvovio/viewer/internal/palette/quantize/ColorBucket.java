/*
 * Accumulates the count and per-channel sums of the pixels that share one bucket, where bucketKey
 * keeps the top six bits of red, green and blue. Equality, hashCode and ordering all depend only
 * on count, so sorting buckets ranks them by how many pixels they hold. averageColor gives a
 * bucket's opaque mean colour.
 */
package com.belvovio.viewer.internal.palette.quantize;

import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.drawing.Color;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.operators.TypeUtils;
import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.thirdparty.ported.library.system.runtime.ObjectHelper;

class ColorBucket implements Equatable<ColorBucket>, Comparable
{
    private int count;
    private int alphaSum;
    private long redSum;
    private long greenSum;
    private long blueSum;

    public ColorBucket(int a, int r, int g, int b)
    {
        accumulate(a, r, g, b);
    }

    public final Color averageColor()
    {
        // count is at least 1 because the constructor accumulates once. The colour sums are longs,
        // so they cannot overflow for any image size.
        int r = (int) (redSum / count);
        int g = (int) (greenSum / count);
        int b = (int) (blueSum / count);

        if (r < 0)
        {
                r = 0;
        }
        if (r > 255)
        {
                r = 255;
        }
        if (g < 0)
        {
                g = 0;
        }
        if (g > 255)
        {
                g = 255;
        }
        if (b < 0)
        {
                b = 0;
        }
        if (b > 255)
        {
                b = 255;
        }

        // Alpha is fixed at 255; alphaSum does not affect the result.
        return Color.fromArgb(255, r, g, b);
    }

    public static int bucketKey(int r, int g, int b)
    {
        // Drops the low two bits of each channel and packs six bits each at shifts 12, 6 and 0, so
        // keys run from 0 to 262143; r 255, g 128, b 4 gives 258048 + 2048 + 1 = 260097.
        return (r >> 2 << 12) + (g >> 2 << 6) + (b >> 2);
    }

    public final void accumulate(int a, int r, int g, int b)
    {
        alphaSum += a;
        redSum += r;
        greenSum += g;
        blueSum += b;
        count++;
    }

    @Override
    public int hashCode()
    {
        // Negated so that compareByCount puts larger counts first; two different buckets with the
        // same count compare equal.
        return -count;
    }

    @Override
    public boolean equals(Object obj)
    {
        return isEqualBucket(TypeUtils.castOrNull(obj, ColorBucket.class));
    }

    public final boolean isEqualBucket(ColorBucket other)
    {
        if (ObjectHelper.referenceEquals(other, null))
                return false;
        if (ObjectHelper.referenceEquals(this, other))
                return true;

        if (ObjectHelper.getType(this) != ObjectHelper.getType(other))
            return false;
        else
            return hashCode() == other.hashCode();
    }

    public final int compareByCount(ColorBucket other)
    {
        // Equals other.count - count; counts 5 and 3 give -2, so the 5-count bucket sorts first.
        return hashCode() - other.hashCode();
    }

    @Override
    public int compareTo(Object o)
    {
        return compareByCount((ColorBucket) o);
    }
}
