/*
 * Adds a predefined type from IfcTransportElementTypeEnum to the element base. The single accessor
 * pair reads and writes the private field directly, with Ordered indices 0 and 1. Null is
 * accepted, and the getter returns null until a value is set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTransportElementTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTransportElement extends IfcElement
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
