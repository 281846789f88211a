/*
 * Wraps one ChannelPlanes as a TypedValue that reports type code 2 and compares by its wrapped
 * value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.variants;

import com.belvovio.viewer.internal.core.raster.imaging.ChannelPlanes;
import com.belvovio.viewer.internal.core.raster.imaging.internal.resampling.TypedValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class BoxedValue extends TypedValue
{
    private final ChannelPlanes value;

    /**
     * The no-argument form wraps a freshly created ChannelPlanes, so value is null only if null is
     * passed to the other constructor.
     */
    public BoxedValue()
    { this.value = new ChannelPlanes(); }

    public BoxedValue( ChannelPlanes value )
    { this.value = value; }

    @Override
    public Object getValue()
    { return value; }

    @Override
    public int getTypeCode()
    { return 2; }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        { return true; }
        // The class is not final, so instanceof also accepts subclasses, while other TypedValue
        // kinds are never equal even when they wrap the same object.
        if (!(obj instanceof BoxedValue))
        { return false; }
        BoxedValue r = (BoxedValue) obj;
        return TypeNames.areEqual( this.value, r.value );
    }

    @Override
    public int hashCode()
    { return this.value != null ? this.value.hashCode() : 0; }
}
