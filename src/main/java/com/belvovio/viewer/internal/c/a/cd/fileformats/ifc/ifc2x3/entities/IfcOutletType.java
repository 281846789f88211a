/*
 * Adds one enumerated attribute, predefinedType, to a flow terminal type, stored and read through
 * a getter and setter pair.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcOutletTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOutletType extends IfcFlowTerminalType {
    /**
     * Null until setPredefinedType is called; the setter stores any enum constant, or null,
     * without checks.
     */
    private IfcOutletTypeEnum predefinedType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPredefinedType")
    public final IfcOutletTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcOutletTypeEnum value) {
        this.predefinedType = value;
    }
}
