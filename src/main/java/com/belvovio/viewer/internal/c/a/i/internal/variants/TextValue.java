/*
 * Wraps one ChannelPlanes as a TypedValue that reports type code 19, with equality and hashing
 * taken from the wrapped object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.variants;

import com.belvovio.viewer.internal.core.raster.imaging.ChannelPlanes;
import com.belvovio.viewer.internal.core.raster.imaging.internal.resampling.TypedValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class TextValue extends TypedValue
{
    private final ChannelPlanes value;

    /**
     * Without an argument a new ChannelPlanes is wrapped, so value is null only when null is
     * passed to the other constructor.
     */
    public TextValue()
    { this.value = new ChannelPlanes(); }

    public TextValue( ChannelPlanes value )
    { this.value = value; }

    @Override
    public Object getValue()
    { return value; }

    @Override
    public int getTypeCode()
    { return 19; }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        { return true; }
        // A TypedValue of another kind is never equal, even over the same planes.
        if (!(obj instanceof TextValue))
        { return false; }
        TextValue r = (TextValue) obj;
        return TypeNames.areEqual( this.value, r.value );
    }

    @Override
    public int hashCode()
    { return this.value != null ? this.value.hashCode() : 0; }
}
