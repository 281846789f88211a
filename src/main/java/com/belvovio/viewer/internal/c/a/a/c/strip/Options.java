/*
 * Holds four public fields that copyTo and copy duplicate one by one and that equals compares
 * together, using ObjectUtils.areEqual for label.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

public class Options extends TypedBase
{
    public int index;
    public String label;
    public int depth;
    public int weight;

    public void copyTo(Options other)
    {
        Options target = other == null ? new Options() : other;
        target.index = index;
        target.label = label;
        target.depth = depth;
        target.weight = weight;
    }

    /**
     * The label reference is shared with the copy rather than duplicated.
     */
    public Options copy()
    {
        Options options = new Options();
        copyTo(options);
        return options;
    }

    private boolean matchesFields(Options other)
    {
        return other.index == this.index &&
                ObjectUtils.areEqual(other.label, this.label) &&
                other.depth == this.depth &&
                other.weight == this.weight;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Null and non-Options arguments give false and the same instance gives true before any field
     * is compared.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.areIdentical(null, obj))
        {
            return false;
        }

        if (ObjectUtils.areIdentical(this, obj))
        {
            return true;
        }

        if ((obj instanceof Options ? true : false) == false)
        {
            return false;
        }

        return matchesFields((Options)obj);
    }

    /**
     * Both clone and Clone return a new Options built by copy.
     */
    @Override
    public Object Clone()
    {
        return copy();
    }
}
