/*
 * Holds three Point3D values with value-based equals and hashCode and a copy that clones the
 * object and gives the copy its own map from getMapCopy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class TripleStyle extends PropertyHolder implements Cloneable
{
    private Point3D first;
    private Point3D second;
    private Point3D third;

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!ArchiveUtil.isSameClass(this, obj))
        {
            return false;
        }

        TripleStyle other = (TripleStyle)obj;
        // All three points must be non-null, because equals and hashCode call methods on them.
        return first.equals(other.first) && second.equals(other.second) && third.equals(other.third);
    }

    @Override
    public final int hashCode()
    {
        // Because of XOR, equal points cancel: when first equals second the hash is just third's
        // hash.
        return first.hashCode() ^ second.hashCode() ^ third.hashCode();
    }

    final TripleStyle copy()
    {
        TripleStyle other = (TripleStyle)memberwiseClone();
        other.applyMap(getMapCopy());
        return other;
    }

    final Point3D getFirst()
    {
        return this.first;
    }

    final void setFirst(Point3D value)
    {
        this.first = value;
    }

    final Point3D getSecond()
    {
        return this.second;
    }

    final void setSecond(Point3D value)
    {
        this.second = value;
    }

    final Point3D getThird()
    {
        return this.third;
    }

    final void setThird(Point3D value)
    {
        this.third = value;
    }

    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
