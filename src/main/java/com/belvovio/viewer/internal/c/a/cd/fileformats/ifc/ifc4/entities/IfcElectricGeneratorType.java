package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricGeneratorTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A device which generates electic energy for use by systems in the facility.
 */
public class IfcElectricGeneratorType extends IfcEnergyConversionDeviceType {

    /// <summary>
    /// Predefined generic types for an electric generator. Specific types of electric generator are 
    /// related by assigning a type to IfcElectricGeneratorType. 
    /// </summary>
    private IfcElectricGeneratorTypeEnum predefinedType;

    /**
     * Keeps a value apart from the one on IfcElectricGenerator. The two can disagree, since
     * nothing here links them.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcElectricGeneratorTypeEnum getPredefinedType() {
        // Null if never assigned.
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcElectricGeneratorTypeEnum value) {
        this.predefinedType = value;
    }
}
