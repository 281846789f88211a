package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricDistributionBoardTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A point where electric energy flow is distributed for consumption.
 */
public class IfcElectricDistributionBoard extends IfcFlowController {

    /// <summary>
    /// Predefined generic types for a electric distribution board. Specific types of electric 
    /// distribution boards are related by assigning a type to IfcElectricDistributionBoardType. 
    /// </summary>
    private IfcElectricDistributionBoardTypeEnum predefinedType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricDistributionBoardTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricDistributionBoardTypeEnum value) {
        // Overwrites without validation, so passing null removes the predefined type.
        this.predefinedType = value;
    }

}
