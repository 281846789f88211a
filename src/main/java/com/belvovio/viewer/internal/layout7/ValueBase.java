/*
 * Content filter base class that returns colors unchanged and treats two filters as equal when
 * they have the same class and the same depth, using the depth as the hash code.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

abstract class ValueBase implements ContentFilter
{
    @Override
    public DrColor2 normalize(DrColor2 color)
    {
        return color;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        // Two instances of one subclass with depth 3 are equal, while instances of different
        // subclasses are never equal, even at the same depth.
        if (!ArchiveUtil.sameClass(this, obj))
            return false;
        ValueBase filter;
        if ((filter = (ValueBase) obj).getDepth() == getDepth())
            return true;
        return false;
    }

    @Override
    public int hashCode()
    {
        return getDepth();
    }

    @Override
    public abstract int getDepth();
}
