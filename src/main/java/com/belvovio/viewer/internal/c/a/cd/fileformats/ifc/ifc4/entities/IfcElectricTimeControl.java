package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricTimeControlTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * An active electric time control device.
 */
public class IfcElectricTimeControl extends IfcFlowController {

    /// <summary>
    /// Predefined generic types for an electric time control. Specific types of electric time 
    /// control are related by assigning a type to IfcElectricTimeControlType. 
    /// </summary>
    private IfcElectricTimeControlTypeEnum predefinedType;

    /**
     * The getter is order 0 and the setter order 1, and the numbering restarts in each class.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricTimeControlTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricTimeControlTypeEnum value) {
        // Null is accepted and stored as given.
        this.predefinedType = value;
    }
}
