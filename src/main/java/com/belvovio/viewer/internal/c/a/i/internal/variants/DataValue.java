/*
 * Wraps one CacheAwareAllocator as a TypedValue that reports type code 3, with equality and
 * hashing taken from the wrapped object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.variants;

import com.belvovio.viewer.internal.core.raster.imaging.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.raster.imaging.internal.resampling.TypedValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class DataValue extends TypedValue
{
    private final CacheAwareAllocator value;

    /**
     * Without an argument a new CacheAwareAllocator is created, so value is null only when null is
     * passed explicitly.
     */
    public DataValue()
    { this.value = new CacheAwareAllocator(); }

    public DataValue( CacheAwareAllocator value )
    { this.value = value; }

    @Override
    public Object getValue()
    { return value; }

    @Override
    public int getTypeCode()
    { return 3; }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        { return true; }
        // Only another DataValue can be equal; its wrapped allocator is then compared through
        // TypeNames.areEqual.
        if (!(obj instanceof DataValue))
        { return false; }
        DataValue r = (DataValue) obj;
        return TypeNames.areEqual( this.value, r.value );
    }

    @Override
    public int hashCode()
    { return this.value != null ? this.value.hashCode() : 0; }
}
