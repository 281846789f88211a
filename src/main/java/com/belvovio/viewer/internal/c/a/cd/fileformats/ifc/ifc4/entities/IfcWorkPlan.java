/*
 * Concrete IfcWorkControl that adds one attribute, a plan-type enum value, to the inherited
 * scheduling fields; its getter returns null until setPredefinedType is called.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcWorkPlanTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcWorkPlan extends IfcWorkControl {
    private IfcWorkPlanTypeEnum predefinedType;

    @Ordered(order = 0)
    @Deprecatable

    @MemberName(value = "getPredefinedType")
    public final IfcWorkPlanTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable

    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcWorkPlanTypeEnum value) {
        // Stores the value as given, and passing null clears the type.
        this.predefinedType = value;
    }
}
