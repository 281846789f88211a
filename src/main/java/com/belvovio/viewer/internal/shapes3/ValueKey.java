/*
 * A key made of an integer code and a name; equality, hashing and copying use exactly those two
 * fields. The no-argument constructor gives code 0 and a null name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class ValueKey extends AbstractValueProvider
{
    private int code = 0;

    public final int getCode()
    {
        return this.code;
    }

    private String name = null;

    public final String getName()
    {
        return this.name;
    }

    public ValueKey()
    {
    }

    public ValueKey(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public void copyTo(ValueKey target)
    {
        target.code = this.code;
        target.name = this.name;
    }

    /**
     * Always builds a plain ValueKey, so copying a subclass instance loses its runtime type; clone
     * and Clone both return this copy.
     */
    public ValueKey copy()
    {
        ValueKey temp = new ValueKey();
        copyTo(temp);
        return temp;
    }

    @Override public Object clone()
    {
        return this.copy();
    }

    private boolean sameAs(ValueKey another)
    {
        return another.code == this.code && ObjectUtils.equalsValue(another.name, this.name);
    }

    @Override public int hashCode()
    {
        return HashUtil.combine(this.code, this.name);
    }

    /**
     * Checks run in order: null gives false, the same reference gives true, and a non-ValueKey
     * gives false. Only after that are code and name compared, which stays consistent with
     * hashCode.
     */
    @Override public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof ValueKey))
        {
            return false;
        }
        return sameAs((ValueKey) obj);
    }

    @Override public Object Clone()
    {
        return copy();
    }
}
