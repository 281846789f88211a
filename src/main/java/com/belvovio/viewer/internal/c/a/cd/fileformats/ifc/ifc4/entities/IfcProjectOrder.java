package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcProjectOrderTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A project order: a control with a predefined type, a status and a long description.
 *
 */
public class IfcProjectOrder extends IfcControl {
    /**
     * Each field is a plain reference that starts as null and changes only through its setter. No
     * value is checked, so readers must handle null. Getter and setter pairs carry Ordered numbers
     * 0 to 5, in field order.
     */
    private IfcProjectOrderTypeEnum predefinedType;
    private IfcLabel status;
    private IfcText longDescription;

    /**
     * Any kind of predefined type.
     *
     * @return The PredefinedType.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPredefinedType")
    public final IfcProjectOrderTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Any kind of predefined type.
     *
     * @param value The PredefinedType.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcProjectOrderTypeEnum value) {
        // Stores the value as given, null included, and the getter returns it unchanged.
        predefinedType = value;
    }

    /**
     * Current status of the order (e.g., process, approved, executed).
     *
     * @return The Status.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getStatus")
    public final IfcLabel getStatus() {
        // The status is free label text, so values such as approved or executed are neither
        // compared nor restricted here.
        return status;
    }

    /**
     * Current status of the order (e.g., process, approved, executed).
     *
     * @param value The Status.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setStatus")
    public final void setStatus(IfcLabel value) {
        status = value;
    }

    /**
     * Detailed description of the order.
     *
     * @return The LongDescription.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getLongDescription")
    public final IfcText getLongDescription() {
        return longDescription;
    }

    /**
     * Detailed description of the order.
     *
     * @param value The LongDescription.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setLongDescription")
    public final void setLongDescription(IfcText value) {
        longDescription = value;
    }
}
