/*
 * Holds the same IfcTransportElementTypeEnum predefined type on the element type base rather than
 * the element base. Its field is separate from IfcTransportElement's, so setting one leaves the
 * other unchanged. The getter returns null until setPredefinedType stores a value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTransportElementTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTransportElementType extends IfcElementType
{

    @Ordered(order = 0)
    @MemberName(value = "getPredefinedType")
    public final @Deprecatable IfcTransportElementTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @Ordered(order = 1)
    @MemberName(value = "setPredefinedType")
    public final @Deprecatable void setPredefinedType(IfcTransportElementTypeEnum value)
    {
        predefinedType = value;
    }

    private IfcTransportElementTypeEnum predefinedType;
}
