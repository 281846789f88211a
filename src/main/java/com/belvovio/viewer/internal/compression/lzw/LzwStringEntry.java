/*
 * Holds one decoder table entry as plain fields that copyTo overwrites in place, letting the
 * decoder reuse objects while walking prefix chains; copy, clone and Clone each return a new entry
 * with the same four fields.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

public class LzwStringEntry extends CloneableBase
{
    public byte firstChar;
    public byte lastChar;
    /**
     * prefixCode is a backward distance to the prefix entry and length counts characters after the
     * first, as set by LzwDecoder2.
     */
    public int prefixCode;
    public int length;

    public void copyTo(LzwStringEntry destination)
    {
        destination.firstChar = firstChar;
        destination.lastChar = lastChar;
        destination.prefixCode = prefixCode;
        destination.length = length;
    }

    public LzwStringEntry copy()
    {
        LzwStringEntry clone = new LzwStringEntry();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof LzwStringEntry))
            return false;

        return matches((LzwStringEntry)obj);
    }

    private boolean matches(LzwStringEntry other)
    {
        return other.firstChar == firstChar && other.lastChar == lastChar &&
               other.prefixCode == prefixCode && other.length == length;
    }

    @Override
    public int hashCode()
    {
        // Combines all four fields that equals compares, so equal entries hash alike.
        return 31 * (31 * (31 * firstChar + lastChar) + prefixCode) + length;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object obj)
    {
        copyTo((LzwStringEntry) obj);
    }
}
