/*
 * Holds one string of the LZW decoder's table as a link to its prefix: its first byte, its last
 * byte, the index distance back to the prefix entry and its depth, the string length minus one.
 * The decoder moves entries by value through copyTo and copy rather than sharing references.
 */
package com.belvovio.viewer.internal.c.a.s.c.lzw;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

public class LzwEntry extends AbstractValueProvider
{
    public byte byteValue;
    public byte lastByte;
    public int prefixDistance;
    public int depth;

    public void copyTo(final LzwEntry destination)
    {
        destination.byteValue = byteValue;
        destination.lastByte = lastByte;
        destination.prefixDistance = prefixDistance;
        destination.depth = depth;
    }

    public LzwEntry copy()
    {
        final LzwEntry clone = new LzwEntry();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean sameAs(final LzwEntry other)
    {
        return
                other.byteValue == byteValue &&
                        other.lastByte == lastByte &&
                        other.prefixDistance == prefixDistance &&
                        other.depth == depth;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert !ObjectUtils.referenceEquals(null, obj);

        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof LzwEntry))
        {
            return false;
        }

        return sameAs((LzwEntry) obj);
    }

    @Override
    public int hashCode()
    {
        // The byte fields are sign-extended, so bytes above 127 add negative values to the hash.
        int hashCode = byteValue;
        hashCode = (hashCode * 31) + lastByte;
        hashCode = (hashCode * 31) + prefixDistance;
        hashCode = (hashCode * 31) + depth;
        return hashCode;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
