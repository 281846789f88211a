/*
 * Extends IfcFlowTerminal with one stored IfcElectricApplianceTypeEnum value, read and replaced
 * through a final getter and setter that do no checking.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricApplianceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcElectricAppliance extends IfcFlowTerminal {

    /**
     * Holds null until setPredefinedType assigns it, since nothing else writes it.
     */
    private IfcElectricApplianceTypeEnum predefinedType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricApplianceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * Keeps the value as passed, null included, overwriting any earlier one.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricApplianceTypeEnum value) {
        this.predefinedType = value;
    }
}
