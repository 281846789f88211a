/*
 * Flow fitting type that narrows its predefined type to the pipe-fitting enum, kept in one field
 * with a final getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPipeFittingTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPipeFittingType extends IfcFlowFittingType
{
    /**
     * Null until setPredefinedType runs; the setter accepts null and replaces any previous value.
     */
    private IfcPipeFittingTypeEnum predefinedType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcPipeFittingTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcPipeFittingTypeEnum value)
    {
        predefinedType = value;
    }
}
