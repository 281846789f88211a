/*
 * Extends IfcFlowStorageDeviceType with one IfcElectricFlowStorageDeviceTypeEnum field, reached
 * only through the final getter and setter below, which add no checks.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricFlowStorageDeviceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * An electric storage device.
 */
public class IfcElectricFlowStorageDeviceType extends IfcFlowStorageDeviceType {

    /// <summary>
    /// Predefined generic types for a electric flow.
    /// </summary>
    private IfcElectricFlowStorageDeviceTypeEnum predefinedType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricFlowStorageDeviceTypeEnum getPredefinedType() {
        // Returns null when setPredefinedType has never been called, as the field has no
        // initializer.
        return this.predefinedType;
    }

    /**
     * Replaces the stored value outright; passing null clears it, since nothing validates the
     * argument.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricFlowStorageDeviceTypeEnum value) {
        this.predefinedType = value;
    }
}
