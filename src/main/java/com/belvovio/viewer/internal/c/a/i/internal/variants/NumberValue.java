/*
 * Wraps one ChartCategoryData as a TypedValue that reports type code 13, with equality and hashing
 * taken from the wrapped object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.variants;

import com.belvovio.viewer.internal.core.raster.imaging.ChartCategoryData;
import com.belvovio.viewer.internal.core.raster.imaging.internal.resampling.TypedValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class NumberValue extends TypedValue
{
    private final ChartCategoryData value;

    /**
     * The no-argument form creates a new ChartCategoryData, so value is null only when null is
     * passed to the other constructor.
     */
    public NumberValue()
    { this.value = new ChartCategoryData(); }

    public NumberValue( ChartCategoryData value )
    { this.value = value; }

    @Override
    public Object getValue()
    { return value; }

    @Override
    public int getTypeCode()
    { return 13; }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        { return true; }
        // Only another NumberValue can be equal, and then TypeNames.areEqual decides on the
        // wrapped data.
        if (!(obj instanceof NumberValue))
        { return false; }
        NumberValue r = (NumberValue) obj;
        return TypeNames.areEqual( this.value, r.value );
    }

    @Override
    public int hashCode()
    { return this.value != null ? this.value.hashCode() : 0; }
}
