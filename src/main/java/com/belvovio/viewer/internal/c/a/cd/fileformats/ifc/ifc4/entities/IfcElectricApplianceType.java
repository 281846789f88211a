/*
 * Extends IfcFlowTerminalType with one IfcElectricApplianceTypeEnum field, exposed by a final
 * getter and setter that neither check nor transform the value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricApplianceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcElectricApplianceType extends IfcFlowTerminalType {

    private IfcElectricApplianceTypeEnum predefinedType;

    /**
     * The Ordered numbers put this getter before the setter, and MemberName repeats each method's
     * name as a string that a rename would leave unchanged.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricApplianceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricApplianceTypeEnum value) {
        this.predefinedType = value;
    }
}
