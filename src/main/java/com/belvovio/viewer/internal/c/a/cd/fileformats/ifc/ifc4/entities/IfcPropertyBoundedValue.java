package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * An IfcPropertyBoundedValue is a property object that has a bounding condition for a property value. It applies to the upper and / or lower bounding of a value, using IfcValue to express the bound value.
 *
 */
public class IfcPropertyBoundedValue extends IfcSimpleProperty {
    /**
     * Each bound is optional and the setters never compare them. A lower bound of 20 with an upper
     * bound of 10, or a set point of 30 outside a 10 to 20 interval, is stored as given.
     */
    private IfcValue upperBoundValue;
    private IfcValue lowerBoundValue;
    /**
     * A single unit field sits beside three values. Nothing here checks that the values agree with
     * it or with each other in kind.
     */
    private IfcUnit unit;
    private IfcValue setPointValue;

    /**
     * Upper bound that applies to the value for a measurement in the interval.
     *
     * @return The UpperBoundValue.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getUpperBoundValue")
    public final IfcValue getUpperBoundValue() {
        return upperBoundValue;
    }

    /**
     * Upper bound that applies to the value for a measurement in the interval.
     *
     * @param value The UpperBoundValue.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setUpperBoundValue")
    public final void setUpperBoundValue(IfcValue value) {
        upperBoundValue = value;
    }

    /**
     * Lower bound that applies to the value for a measurement in the interval.
     *
     * @return The LowerBoundValue.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getLowerBoundValue")
    public final IfcValue getLowerBoundValue() {
        return lowerBoundValue;
    }

    /**
     * Lower bound that applies to the value for a measurement in the interval.
     *
     * @param value The LowerBoundValue.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setLowerBoundValue")
    public final void setLowerBoundValue(IfcValue value) {
        lowerBoundValue = value;
    }

    /**
     * Measurement unit associated to the value of a measurement.
     *
     * @return The Unit.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getUnit")
    public final IfcUnit getUnit() {
        return unit;
    }

    /**
     * Measurement unit associated to the value of a measurement.
     *
     * @param value The Unit.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setUnit")
    public final void setUnit(IfcUnit value) {
        unit = value;
    }

    /**
     * The nominal value to which the actual property value is to be set.
     *
     * @return The SetPointValue.
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getSetPointValue")
    public final IfcValue getSetPointValue() {
        // Returns null until set, and it is independent of both bounds.
        return setPointValue;
    }

    /**
     * The nominal value to which the actual property value is to be set.
     *
     * @param value The SetPointValue.
     */
    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setSetPointValue")
    public final void setSetPointValue(IfcValue value) {
        setPointValue = value;
    }
}
