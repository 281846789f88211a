/*
 * Holds the dimensional properties of a door lining as a property set: ten length values and one
 * shape aspect reference, each stored and returned unchanged through a getter and setter pair.
 * Nothing is derived or validated, and no attribute depends on another in code. The attributes may
 * therefore be set in any order, and any of them may stay null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// IfcDoorLiningProperties specifies a set of properties of a door lining: lining, threshold, transom and casing dimensions and offsets.
/// </summary>
public class IfcDoorLiningProperties extends IfcPropertySetDefinition {
    /**
     * Depths and thicknesses are typed as positive length measures, while transomOffset,
     * liningOffset and thresholdOffset use the general length measure type. Only the type
     * separates the values declared as positive from the others.
     */
    private IfcPositiveLengthMeasure liningDepth;
    private IfcPositiveLengthMeasure liningThickness;
    private IfcPositiveLengthMeasure thresholdDepth;
    private IfcPositiveLengthMeasure thresholdThickness;
    private IfcPositiveLengthMeasure transomThickness;
    private IfcLengthMeasure transomOffset;
    private IfcLengthMeasure liningOffset;
    private IfcLengthMeasure thresholdOffset;
    /**
     * The casing values come last among the measures, with thickness declared before depth, which
     * is the reverse of the lining and threshold pairs.
     */
    private IfcPositiveLengthMeasure casingThickness;
    private IfcPositiveLengthMeasure casingDepth;
    /**
     * Refers to a shape aspect entity held by reference; setting this field does not change
     * anything on that entity.
     */
    private IfcShapeAspect shapeAspectStyle;

    /**
     * Getters have even order numbers and setters odd ones, so the pair for the field at
     * zero-based position n sits at 2n and 2n+1. For example, casingDepth at n = 9 is at 18 and
     * 19.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getLiningDepth")
    public final IfcPositiveLengthMeasure getLiningDepth() {
        return liningDepth;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setLiningDepth")
    public final void setLiningDepth(IfcPositiveLengthMeasure value) {
        // Like every setter here, this replaces the stored value outright, and passing null clears
        // it.
        liningDepth = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getLiningThickness")
    public final IfcPositiveLengthMeasure getLiningThickness() {
        return liningThickness;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setLiningThickness")
    public final void setLiningThickness(IfcPositiveLengthMeasure value) {
        liningThickness = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getThresholdDepth")
    public final IfcPositiveLengthMeasure getThresholdDepth() {
        return thresholdDepth;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setThresholdDepth")
    public final void setThresholdDepth(IfcPositiveLengthMeasure value) {
        thresholdDepth = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getThresholdThickness")
    public final IfcPositiveLengthMeasure getThresholdThickness() {
        return thresholdThickness;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setThresholdThickness")
    public final void setThresholdThickness(IfcPositiveLengthMeasure value) {
        thresholdThickness = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getTransomThickness")
    public final IfcPositiveLengthMeasure getTransomThickness() {
        return transomThickness;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setTransomThickness")
    public final void setTransomThickness(IfcPositiveLengthMeasure value) {
        transomThickness = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getTransomOffset")
    public final IfcLengthMeasure getTransomOffset() {
        return transomOffset;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setTransomOffset")
    public final void setTransomOffset(IfcLengthMeasure value) {
        transomOffset = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getLiningOffset")
    public final IfcLengthMeasure getLiningOffset() {
        return liningOffset;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setLiningOffset")
    public final void setLiningOffset(IfcLengthMeasure value) {
        liningOffset = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @MemberName("getThresholdOffset")
    public final IfcLengthMeasure getThresholdOffset() {
        return thresholdOffset;
    }

    @Ordered(order = 15)
    @Deprecatable
    @MemberName("setThresholdOffset")
    public final void setThresholdOffset(IfcLengthMeasure value) {
        thresholdOffset = value;
    }

    @Ordered(order = 16)
    @Deprecatable
    @MemberName("getCasingThickness")
    public final IfcPositiveLengthMeasure getCasingThickness() {
        return casingThickness;
    }

    @Ordered(order = 17)
    @Deprecatable
    @MemberName("setCasingThickness")
    public final void setCasingThickness(IfcPositiveLengthMeasure value) {
        casingThickness = value;
    }

    @Ordered(order = 18)
    @Deprecatable
    @MemberName("getCasingDepth")
    public final IfcPositiveLengthMeasure getCasingDepth() {
        return casingDepth;
    }

    @Ordered(order = 19)
    @Deprecatable
    @MemberName("setCasingDepth")
    public final void setCasingDepth(IfcPositiveLengthMeasure value) {
        casingDepth = value;
    }

    /**
     * The last pair, at orders 20 and 21, holds the shape aspect rather than a measure.
     */
    @Ordered(order = 20)
    @Deprecatable
    @MemberName("getShapeAspectStyle")
    public final IfcShapeAspect getShapeAspectStyle() {
        return shapeAspectStyle;
    }

    @Ordered(order = 21)
    @Deprecatable
    @MemberName("setShapeAspectStyle")
    public final void setShapeAspectStyle(IfcShapeAspect value) {
        shapeAspectStyle = value;
    }
}
