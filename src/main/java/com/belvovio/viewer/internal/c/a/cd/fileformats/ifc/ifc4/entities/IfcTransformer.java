/*
 * Extends the energy conversion device base with one predefined type value from
 * IfcTransformerTypeEnum. The getter and setter, at orders 0 and 1, read and write that field
 * directly; null is accepted, and the getter returns null until a value is set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTransformerTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTransformer extends IfcEnergyConversionDevice
{

    @Ordered(order = 0)
    @MemberName(value = "getPredefinedType")
    public final @Deprecatable IfcTransformerTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @Ordered(order = 1)
    @MemberName(value = "setPredefinedType")
    public final @Deprecatable void setPredefinedType(IfcTransformerTypeEnum value)
    {
        predefinedType = value;
    }

    private IfcTransformerTypeEnum predefinedType;
}
