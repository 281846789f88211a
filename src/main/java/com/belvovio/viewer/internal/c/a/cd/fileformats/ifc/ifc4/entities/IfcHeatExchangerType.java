/*
 * Carries the predefined type of a heat exchanger type definition as one enum-typed attribute, the
 * same enum the occurrence class uses. The getter and setter only store and return it; it is null
 * until set, and the setter accepts null or any constant without checks.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcHeatExchangerTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcHeatExchangerType extends IfcEnergyConversionDeviceType {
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
