/*
 * Stores the predefined type of a switching device as an IfcSwitchingDeviceTypeEnum behind a final
 * getter and setter; the value starts as null and the setter accepts null. IfcSwitchingDeviceType
 * keeps its own field of the same enum type, and nothing here keeps the two in step.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSwitchingDeviceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSwitchingDevice.
 */
public class IfcSwitchingDevice extends IfcFlowController {
    private IfcSwitchingDeviceTypeEnum predefinedType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcSwitchingDeviceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcSwitchingDeviceTypeEnum value) {
        this.predefinedType = value;
    }
}
