/*
 * Holds two strings and compares them by value. clone, Clone and copy all return a new pair filled
 * by copyTo. CloneTo copies into a given object, which must be a StringPair or the cast throws
 * ClassCastException.
 */
package com.belvovio.viewer.internal.vendor.imaging.port.drawing.common;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

public class StringPair extends CloneableBase
{
    private String first;
    private String second;

    public StringPair()
    {
    }

    public StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }

    public String getFirst()
    {
        return this.first;
    }

    public String getSecond()
    {
        return this.second;
    }

    public void copyTo(StringPair other)
    {
        other.first = this.first;
        other.second = this.second;
    }

    public StringPair copy()
    {
        StringPair pair = new StringPair();
        copyTo(pair);
        return pair;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean fieldsEqual(StringPair other)
    {
        return ObjectHelper.areEqual(other.first, this.first)
                && ObjectHelper.areEqual(other.second, this.second);
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled, a null argument stops here with AssertionError. Without them,
        // the check below returns false.
        assert (obj != null);
        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof StringPair))
        {
            return false;
        }
        return fieldsEqual((StringPair) obj);
    }

    @Override
    public int hashCode()
    {
        // Null fields count as 0. For example, ("a", null) hashes to 31 × 97 + 0 = 3007.
        return 31 * ((this.first != null) ? this.first.hashCode() : 0)
                + ((this.second != null) ? this.second.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object other) {
        this.copyTo((StringPair)other);
    }
}
