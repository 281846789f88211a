/*
 * Holds a boolean flag and a text value, with copying and value equality built from the same two
 * fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class FlagState extends Container2
{
    public boolean flag;

    public String text;

    /**
     * Copies both fields into the given instance; copy and both clone methods rely on this.
     */
    public void copyTo(FlagState instance)
    {
        FlagState obj = instance != null ? instance : new FlagState();
        obj.flag = this.flag;
        obj.text = this.text;
    }

    public FlagState copy()
    {
        FlagState instance = new FlagState();
        copyTo(instance);
        return instance;
    }

    public Object clone()
    {
        return copy();
    }

    private boolean isEqualTo(FlagState other)
    {
        return other.flag == this.flag && ObjectUtils.equalsValue(other.text, this.text);
    }

    /**
     * Null gives false and the same reference gives true. Any other FlagState is equal when the
     * flags match and the texts match under ObjectUtils.equalsValue.
     */
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!FlagState.class.isInstance(obj))
            return false;
        return isEqualTo((FlagState)obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
