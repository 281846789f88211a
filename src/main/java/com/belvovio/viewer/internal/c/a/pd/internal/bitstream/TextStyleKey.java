/*
 * Holds a value key of kind, label and index that is compared field by field, with a null-aware
 * label check, and hashed from the same three fields. The copy, clone and Clone methods all return
 * a new instance filled by copyTo, and CloneTo copies into the given object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class TextStyleKey extends CloneableBase
{
    public int kind;

    public String label;

    public int index;

    public void copyTo(TextStyleKey target)
    {
        target.kind = this.kind;
        target.label = this.label;
        target.index = this.index;
    }

    public TextStyleKey copy()
    {
        TextStyleKey copy = new TextStyleKey();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean equals(TextStyleKey key)
    {
        return key.kind == this.kind &&
               ObjectHelper.areEqual(key.label, this.label) &&
               key.index == this.index;
    }

    @Override
    public boolean equals(Object obj) {

        // When assertions are enabled, a null argument fails here instead of returning false.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof TextStyleKey))
        {
            return false;
        }

        return equals((TextStyleKey)obj);
    }

    /**
     * a must not be null, because the call is made on it.
     */
    public static boolean areEqual(TextStyleKey a, TextStyleKey b)
    {
        return a.equals(b);
    }

    @Override
    public int hashCode() {
        // An absent label adds 0 to the hash, which agrees with equality treating two null labels
        // as equal.
        return 31 * (31 * this.kind + (this.label != null ? this.label.hashCode() : 0)) + this.index;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((TextStyleKey)obj);
    }
}
