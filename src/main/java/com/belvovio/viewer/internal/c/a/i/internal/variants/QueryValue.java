/*
 * Wraps one ChannelPlanes as a TypedValue that reports type code 16, with equality and hashing
 * taken from the wrapped object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.variants;

import com.belvovio.viewer.internal.core.raster.imaging.ChannelPlanes;
import com.belvovio.viewer.internal.core.raster.imaging.internal.resampling.TypedValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class QueryValue extends TypedValue
{
    private final ChannelPlanes value;

    /**
     * Without an argument a new ChannelPlanes is created, so value is null only when null is
     * passed to the other constructor.
     */
    public QueryValue()
    { this.value = new ChannelPlanes(); }

    public QueryValue( ChannelPlanes value )
    { this.value = value; }

    @Override
    public Object getValue()
    { return value; }

    @Override
    public int getTypeCode()
    { return 16; }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        { return true; }
        // A TypedValue of another kind is never equal, even when it wraps the same planes.
        if (!(obj instanceof QueryValue))
        { return false; }
        QueryValue r = (QueryValue) obj;
        return TypeNames.areEqual( this.value, r.value );
    }

    @Override
    public int hashCode()
    { return this.value != null ? this.value.hashCode() : 0; }
}
