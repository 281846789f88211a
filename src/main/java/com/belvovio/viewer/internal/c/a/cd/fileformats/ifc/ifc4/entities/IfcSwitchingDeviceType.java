/*
 * Stores the predefined type for switching device type objects, using the same
 * IfcSwitchingDeviceTypeEnum as IfcSwitchingDevice but in a separate field, so setting one never
 * changes the other. The final getter and setter pass the reference through unchanged, including
 * null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSwitchingDeviceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSwitchingDeviceType.
 */
public class IfcSwitchingDeviceType extends IfcFlowControllerType {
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
