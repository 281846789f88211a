/*
 * Mutable holder of an enabled flag, a weight and a name, with field-by-field copy, equality and
 * hashing over all three; copyTo shares the name reference rather than duplicating it.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

public class Options extends CloneableBase
{
    public boolean enabled;
    public int weight;
    public String name;

    public void copyTo(Options target)
    {
        target.enabled = this.enabled;
        target.weight = this.weight;
        target.name = this.name;
    }

    public Options copy()
    {
        Options point = new Options();
        this.copyTo(point);
        return point;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean equalsFields(Options other)
    {
        return other.enabled == this.enabled
                && other.weight == this.weight
                && ObjectHelper.areEqual(other.name, this.name);
    }

    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof Options))
        {
            return false;
        }

        return this.equalsFields((Options) obj);
    }

    @Override
    public int hashCode()
    {
        // Combines the fields with multiplier 31: enabled true, weight 2 and name null give 31 *
        // (31 * 1 + 2) = 1023.
        int result = this.enabled ? 1 : 0;
        result = 31 * result + this.weight;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        // The argument is cast, so passing anything other than an Options throws
        // ClassCastException.
        this.copyTo((Options) o);
    }
}
