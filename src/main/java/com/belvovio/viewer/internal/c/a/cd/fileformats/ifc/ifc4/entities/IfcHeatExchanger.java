/*
 * Carries the predefined type of a heat exchanger occurrence as one enum-typed attribute with a
 * plain getter and setter; everything else comes from IfcEnergyConversionDevice. The field is null
 * until it is set, and the setter accepts any value, null included, without checking it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcHeatExchangerTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcHeatExchanger extends IfcEnergyConversionDevice {
    private IfcHeatExchangerTypeEnum predefinedType;

    //region Attributes

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPredefinedType")
    final public IfcHeatExchangerTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPredefinedType")
    final public void setPredefinedType(IfcHeatExchangerTypeEnum value) {
        this.predefinedType = value;
    }

    //endregion

}
