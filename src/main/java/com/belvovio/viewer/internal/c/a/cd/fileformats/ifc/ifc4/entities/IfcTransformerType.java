/*
 * Type-level counterpart that holds the same IfcTransformerTypeEnum predefined type on the energy
 * conversion device type base. It keeps its own field, so a value set here is not read by
 * IfcTransformer's getPredefinedType, and no code here keeps the two in step.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTransformerTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTransformerType extends IfcEnergyConversionDeviceType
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
