/*
 * Extends IfcFlowStorageDevice with one IfcElectricFlowStorageDeviceTypeEnum value; the accessor
 * pair below only reads and writes that field, so it is null until the setter runs.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricFlowStorageDeviceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * An electric storage device.
 */
public class IfcElectricFlowStorageDevice extends IfcFlowStorageDevice {

    /// <summary>
    /// Predefined generic types for a electric flow.
    /// </summary>
    private IfcElectricFlowStorageDeviceTypeEnum predefinedType;

    
    /**
     * Ordered gives the getter position 0 and the setter position 1; both are final, so subclasses
     * cannot change how the value is read or stored.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricFlowStorageDeviceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricFlowStorageDeviceTypeEnum value) {
        this.predefinedType = value;
    }
}
