package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcWindowStyleConstructionEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcWindowStyleOperationEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Type-level description of a window. Each attribute is a plain field with no validation, so it
 * stays null until its setter runs, and the setters accept null.
 */
public class IfcWindowStyle extends IfcTypeProduct {
    /**
     * Defines the main method of producing or constructing the window. For example, if the windows are made of wood, then
     * it should be stated to be of type TIMBER. If the windows are made from plastic, the type should be assigned as
     * PLASTIC.
     */
    private IfcWindowStyleConstructionEnum constructionType;
    /**
     * Classification according to the direction of opening or revolving (for sliding windows the direction is the normal
     * to the orientation of the sliding panels, for revolving windows it is the main direction of rotation) and the
     * number of panels.
     */
    private IfcWindowStyleOperationEnum operationType;
    /**
     * This indicates whether the style or type based parameter values do take precedence over instance based parameter
     * values.
     */
    private IfcBoolean parameterTakesPrecedence;
    /**
     * Defines whether the type of window is pre-cast by the manufacturer or built from a construction of various parts
     * and therefore can be sized on site. True represents a sizeable type and false a standard type.
     */
    private IfcBoolean sizeable;

    /**
     * The Ordered numbers run 0 to 7 over the getter/setter pairs in field order, getter first. A
     * new attribute takes the next two numbers. The MemberName value repeats the method name, so
     * rename both together.
     */
    @Ordered(order = 0)
    @Deprecatable

    @MemberName(value = "getConstructionType")
    public final IfcWindowStyleConstructionEnum getConstructionType() {
        return constructionType;
    }

    /**
     * Main method of production or construction.
     */
    @Ordered(order = 1)
    @Deprecatable

    @MemberName(value = "setConstructionType")
    public final void setConstructionType(IfcWindowStyleConstructionEnum value) {
        this.constructionType = value;
    }

    @Ordered(order = 2)
    @Deprecatable

    @MemberName(value = "getOperationType")
    public final IfcWindowStyleOperationEnum getOperationType() {
        return operationType;
    }

    /**
     * Classification of the window operation according to the direction of opening and the number of panels.
     */
    @Ordered(order = 3)
    @Deprecatable

    @MemberName(value = "setOperationType")
    public final void setOperationType(IfcWindowStyleOperationEnum value) {
        this.operationType = value;
    }

    /**
     * Returns the stored object itself. The class holds no default, so null here means the value
     * was never set or was cleared, not false.
     */
    @Ordered(order = 4)
    @Deprecatable

    @MemberName(value = "getParameterTakesPrecedence")
    public final IfcBoolean getParameterTakesPrecedence() {
        return parameterTakesPrecedence;
    }

    /**
     * Defines whether the style parameters take precedence over the instance parameters. If false, the instance
     * parameter definitions are taken from the style but might be overwritten by specifically defined parameter values.
     * If true, the parameter values defined by this style take precedence over the instance parameters.
     */
    @Ordered(order = 5)
    @Deprecatable

    @MemberName(value = "setParameterTakesPrecedence")
    public final void setParameterTakesPrecedence(IfcBoolean value) {
        this.parameterTakesPrecedence = value;
    }

    @Ordered(order = 6)
    @Deprecatable

    @MemberName(value = "getSizeable")
    public final IfcBoolean getSizeable() {
        return sizeable;
    }

    /**
     * Specifies whether the window can be sized on site.
     */
    @Ordered(order = 7)
    @Deprecatable

    @MemberName(value = "setSizeable")
    public final void setSizeable(IfcBoolean value) {
        this.sizeable = value;
    }
}
