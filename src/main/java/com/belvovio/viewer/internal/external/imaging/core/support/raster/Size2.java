/*
 * Holds a mutable pair of int width and height that compares by value; the copy, clone and CloneTo
 * members all end in copyTo, which overwrites the target's two fields.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class Size2 extends TypedBase
{
    private static final Size2 EMPTY = new Size2();
    private int width;
    private int height;

    public Size2()
    {
    }

    public Size2(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    /**
     * Only another Size2 with the same width and height is equal, and null or any other type
     * returns false because instanceof fails on them.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Size2)
        {
            Size2 other = (Size2) obj;
            return (other.width == this.width) && (other.height == this.height);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // XOR of the two fields, so swapped sizes collide: 3 by 5 and 5 by 3 both hash to 6, and
        // every square hashes to 0.
        return this.width ^ this.height;
    }

    @Override
    public String toString()
    {
        return Strings.format(Binder.getCurrentCulture(), "{{Width={0}, Height={1}}}", new Object[]{Integer.valueOf(this.width), Integer.valueOf(this.height)});
    }

    public void copyTo(Size2 other)
    {
        other.width = width;
        other.height = height;
    }

    public Size2 copy()
    {
        Size2 copy = new Size2();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object dest)
    {
        // Casting throws ClassCastException when dest is not a Size2.
        copyTo((Size2) dest);
    }
}
