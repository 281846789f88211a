/*
 * Holds four window-type attributes on top of IfcBuildingElementType as plain fields, each with a
 * final getter and setter. The setters store the given reference without checks, so passing null
 * clears an attribute. The getters return whatever was last set, or null if nothing was. Each
 * getter and setter pair carries consecutive @Ordered numbers from 0 to 7, and @MemberName repeats
 * the method's own name.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcWindowTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcWindowTypePartitioningEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcWindowType extends IfcBuildingElementType {
    private IfcWindowTypeEnum predefinedType;
    private IfcWindowTypePartitioningEnum partitioningType;
    /**
     * This field shares its name with the attribute on IfcWindowStyle but is a separate field, so
     * setting one leaves the other unchanged.
     */
    private IfcBoolean parameterTakesPrecedence;
    /**
     * This free-text label sits beside partitioningType, and nothing here ties the two together,
     * so either can be set without the other.
     */
    private IfcLabel userDefinedPartitioningType;

    @Ordered(order = 0)
    @Deprecatable

    @MemberName(value = "getPredefinedType")
    public final IfcWindowTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable

    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcWindowTypeEnum value) {
        this.predefinedType = value;
    }

    @Ordered(order = 2)
    @Deprecatable

    @MemberName(value = "getPartitioningType")
    public final IfcWindowTypePartitioningEnum getPartitioningType() {
        return partitioningType;
    }

    @Ordered(order = 3)
    @Deprecatable

    @MemberName(value = "setPartitioningType")
    public final void setPartitioningType(IfcWindowTypePartitioningEnum value) {
        this.partitioningType = value;
    }

    @Ordered(order = 4)
    @Deprecatable

    @MemberName(value = "getParameterTakesPrecedence")
    public final IfcBoolean getParameterTakesPrecedence() {
        return parameterTakesPrecedence;
    }

    @Ordered(order = 5)
    @Deprecatable

    @MemberName(value = "setParameterTakesPrecedence")
    public final void setParameterTakesPrecedence(IfcBoolean value) {
        this.parameterTakesPrecedence = value;
    }

    @Ordered(order = 6)
    @Deprecatable

    @MemberName(value = "getUserDefinedPartitioningType")
    public final IfcLabel getUserDefinedPartitioningType() {
        return userDefinedPartitioningType;
    }

    @Ordered(order = 7)
    @Deprecatable

    @MemberName(value = "setUserDefinedPartitioningType")
    public final void setUserDefinedPartitioningType(IfcLabel value) {
        this.userDefinedPartitioningType = value;
    }
}
