/*
 * Wraps one CacheAwareAllocator as a TypedValue that reports type code 0, with equality and
 * hashing taken from the wrapped object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.variants;

import com.belvovio.viewer.internal.core.raster.imaging.internal.resampling.TypedValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.raster.imaging.CacheAwareAllocator;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class ObjectValue extends TypedValue
{
    private final CacheAwareAllocator value;

    /**
     * Without an argument a new CacheAwareAllocator is wrapped, so value is null only when null is
     * passed to the other constructor.
     */
    public ObjectValue()
    { this.value = new CacheAwareAllocator(); }

    public ObjectValue( CacheAwareAllocator value )
    { this.value = value; }

    @Override
    public Object getValue()
    { return value; }

    @Override
    public int getTypeCode()
    { return 0; }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        { return true; }
        // Only another ObjectValue can be equal, and then TypeNames.areEqual decides on the
        // wrapped allocators.
        if (!(obj instanceof ObjectValue))
        { return false; }
        ObjectValue r = (ObjectValue) obj;
        return TypeNames.areEqual( this.value, r.value );
    }

    @Override
    public int hashCode()
    { return this.value != null ? this.value.hashCode() : 0; }
}
