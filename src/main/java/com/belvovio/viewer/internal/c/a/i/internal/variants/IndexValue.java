/*
 * Wraps one CacheAwareAllocator as a TypedValue that reports type code 8, with equality and
 * hashing taken from the wrapped object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.variants;

import com.belvovio.viewer.internal.core.raster.imaging.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.raster.imaging.internal.resampling.TypedValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class IndexValue extends TypedValue
{
    private final CacheAwareAllocator value;

    /**
     * The no-argument form wraps a new CacheAwareAllocator, so value is null only when null is
     * passed to the other constructor.
     */
    public IndexValue()
    { this.value = new CacheAwareAllocator(); }

    public IndexValue( CacheAwareAllocator value )
    { this.value = value; }

    @Override
    public Object getValue()
    { return value; }

    @Override
    public int getTypeCode()
    { return 8; }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        { return true; }
        // Only another IndexValue can be equal, and then TypeNames.areEqual decides on the wrapped
        // allocators.
        if (!(obj instanceof IndexValue))
        { return false; }
        IndexValue r = (IndexValue) obj;
        return TypeNames.areEqual( this.value, r.value );
    }

    @Override
    public int hashCode()
    { return this.value != null ? this.value.hashCode() : 0; }
}
