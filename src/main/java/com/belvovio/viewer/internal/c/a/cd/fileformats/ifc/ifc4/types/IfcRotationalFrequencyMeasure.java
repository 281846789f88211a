/*
 * Wraps one double measure as an IIfcType; a new instance reads 0.0 until setValue assigns a
 * value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;

public class IfcRotationalFrequencyMeasure
    implements IIfcType
{
    private double value;

    public final double getValue( )
    {
        return value;
    }

    public final void setValue( double value )
    {
        this.value = value;
    }
}
