package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcHumidifierTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcHumidifierType extends IfcEnergyConversionDeviceType {
    private IfcHumidifierTypeEnum predefinedType;

    /**
     * Identifies the predefined types of a humidifier object type from which the type required may be set by selection.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcHumidifierTypeEnum getPredefinedType() {
        // Null until set. The setter accepts any enum value, null included, without any further
        // check.
        return predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcHumidifierTypeEnum value) {
        predefinedType = value;
    }
}
