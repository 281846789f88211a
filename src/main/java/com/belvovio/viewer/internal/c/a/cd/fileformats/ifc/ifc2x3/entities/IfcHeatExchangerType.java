package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcHeatExchangerTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcHeatExchangerType extends IfcEnergyConversionDeviceType {
    private IfcHeatExchangerTypeEnum predefinedType;

    /**
     * Identifies the predefined types of a heat exchanger object type from which the type required may be set by selection.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcHeatExchangerTypeEnum getPredefinedType() {
        // Null until set. The setter accepts any enum value, null included, without checking it
        // against the object type.
        return predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcHeatExchangerTypeEnum value) {
        predefinedType = value;
    }
}
