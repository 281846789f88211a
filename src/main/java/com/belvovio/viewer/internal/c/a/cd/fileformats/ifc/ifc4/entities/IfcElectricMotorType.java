package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricMotorTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A device which uses electic energy for mechanical work or drive.
 */
public class IfcElectricMotorType extends IfcEnergyConversionDeviceType {

    /// <summary>
    /// Predefined generic types for an electric motor. Specific types of electric motor are related 
    /// by assigning a type to IfcElectricMotorType. 
    /// </summary>
    private IfcElectricMotorTypeEnum predefinedType;

    /**
     * Stored separately from the predefined type of IfcElectricMotor, so changing one leaves the
     * other as it was.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricMotorTypeEnum getPredefinedType() {
        // Returns null until a value is set.
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricMotorTypeEnum value) {
        this.predefinedType = value;
    }
}
