/*
 * Immutable boolean PDF value. asBoolean returns the instance itself, equality compares the
 * wrapped flag against another BooleanValue, and toNode turns it into a PdfBooleanObject without
 * using the store.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public final class BooleanValue extends PdfValueBase
{
    private final boolean value;

    public BooleanValue(boolean value)
    {
        this.value = value;
    }

    public final boolean getValue()
    {
        return value;
    }

    @Override
    public BooleanValue asBoolean()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return BooleanUtil.toString(value);
    }

    @Override
    public int hashCode()
    {
        // The hash depends only on value, matching equals, so equal instances hash alike.
        return BooleanUtil.getHashCode(value);
    }

    @Override
    public boolean equals(Object obj)
    {
        BooleanValue other = TypeHelper.tryCast(obj, BooleanValue.class);
        // When tryCast gives no BooleanValue, such as for another value type, the result is
        // unequal.
        if (other == null)
            return false;

        return value == other.value;
    }

    @Override
    PdfObject toNode(EngineObjectStore store)
    {
        return new PdfBooleanObject(value);
    }
}
