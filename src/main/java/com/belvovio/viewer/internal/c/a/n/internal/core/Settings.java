/*
 * Mutable holder of a flag, a count and a label, with field-wise copy, equality and hashing;
 * duplicate and both clone methods return a new instance filled by copyTo.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class Settings extends CloneBase
{
    public boolean enabled;
    public int count;
    public String label;

    public void copyTo(Settings obj)
    {
        obj.enabled = this.enabled;
        obj.count = this.count;
        obj.label = this.label;
    }

    public Settings duplicate()
    {
        Settings newSettings = new Settings();
        this.copyTo(newSettings);
        return newSettings;
    }

    @Override
    public Object clone()
    {
        return duplicate();
    }

    private boolean isSameAs(Settings other)
    {
        return other.enabled == enabled
            && other.count == count
            && ObjectUtils.equals(other.label, label);
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument fails here; otherwise the check below returns
        // false.
        assert obj!=null;
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof Settings))
        {
            return false;
        }
        return isSameAs((Settings)obj);
    }

    @Override
    public int hashCode()
    {
        // Combines the fields with the multiply-by-31 scheme, so equal settings hash equally; a
        // null label contributes 0.
        int result = (enabled ? 1 : 0);
        result = 31 * result + count;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone()
    { return duplicate(); }
}
