/*
 * Holds the dimensions of an I-shaped profile (overall width and depth, web and flange thickness,
 * fillet and flange edge radii, and flange slope) and exposes five of them as plain doubles
 * through IfcBox5Entity. The attribute accessors only store and return wrapped measure values. The
 * interface methods unwrap those measures twice to get doubles, and map width, depth, flange
 * thickness, web thickness and fillet radius onto getXMin, getYMin, getXMax, getYMax and getZMax
 * in that order. On that path only the fillet radius may be unset; the other four must be set
 * before the interface is used.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNonNegativeLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBox5Entity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcIShapeProfileDef extends IfcParameterizedProfileDef implements IfcBox5Entity {
    private IfcPositiveLengthMeasure overallWidth;
    private IfcPositiveLengthMeasure overallDepth;
    private IfcPositiveLengthMeasure webThickness;
    private IfcPositiveLengthMeasure flangeThickness;
    /**
     * Typed as non-negative rather than positive, so zero is a valid radius; it may also stay
     * null, because getZMax treats null as 0.
     */
    private IfcNonNegativeLengthMeasure filletRadius;
    private IfcNonNegativeLengthMeasure flangeEdgeRadius;
    /**
     * No interface method in this class reads it, so changing it does not affect the IfcBox5Entity
     * values.
     */
    private IfcPlaneAngleMeasure flangeSlope;

    //region Attributes

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getOverallWidth")
    final public IfcPositiveLengthMeasure getOverallWidth() {
        return this.overallWidth;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setOverallWidth")
    final public void setOverallWidth(IfcPositiveLengthMeasure value) {
        this.overallWidth = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getOverallDepth")
    final public IfcPositiveLengthMeasure getOverallDepth() {
        return this.overallDepth;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setOverallDepth")
    final public void setOverallDepth(IfcPositiveLengthMeasure value) {
        this.overallDepth = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName(value = "getWebThickness")
    final public IfcPositiveLengthMeasure getWebThickness() {
        return this.webThickness;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName(value = "setWebThickness")
    final public void setWebThickness(IfcPositiveLengthMeasure value) {
        this.webThickness = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName(value = "getFlangeThickness")
    final public IfcPositiveLengthMeasure getFlangeThickness() {
        return this.flangeThickness;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName(value = "setFlangeThickness")
    final public void setFlangeThickness(IfcPositiveLengthMeasure value) {
        this.flangeThickness = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @MemberName(value = "getFilletRadius")
    final public IfcNonNegativeLengthMeasure getFilletRadius() {
        return this.filletRadius;
    }

    @Ordered(order = 15)
    @Deprecatable
    @MemberName(value = "setFilletRadius")
    final public void setFilletRadius(IfcNonNegativeLengthMeasure value) {
        this.filletRadius = value;
    }

    @Ordered(order = 16)
    @Deprecatable
    @MemberName(value = "getFlangeEdgeRadius")
    final public IfcNonNegativeLengthMeasure getFlangeEdgeRadius() {
        return this.flangeEdgeRadius;
    }

    @Ordered(order = 17)
    @Deprecatable
    @MemberName(value = "setFlangeEdgeRadius")
    final public void setFlangeEdgeRadius(IfcNonNegativeLengthMeasure value) {
        this.flangeEdgeRadius = value;
    }

    @Ordered(order = 18)
    @Deprecatable
    @MemberName(value = "getFlangeSlope")
    final public IfcPlaneAngleMeasure getFlangeSlope() {
        return this.flangeSlope;
    }

    @Ordered(order = 19)
    @Deprecatable
    @MemberName(value = "setFlangeSlope")
    final public void setFlangeSlope(IfcPlaneAngleMeasure value) {
        this.flangeSlope = value;
    }

    //endregion
    //region Interface rules

    @Override
    @Ordered(order = 0)
    @MemberName(value = "getOverallWidthFromInterface_internalized")
    final public double getXMin() {
        // Returns the overall width as a double, as the @MemberName records; for example, a width
        // of 200.0 gives 200.0. It throws NullPointerException if overallWidth was never set.
        return this.getOverallWidth().getValue().getValue();
    }

    @Override
    @Ordered(order = 1)
    @MemberName(value = "getOverallDepthFromInterface_internalized")
    final public double getYMin() {
        // Returns the overall depth using the same two-level unwrap, and it needs overallDepth to
        // be set.
        return this.getOverallDepth().getValue().getValue();
    }

    @Override
    @Ordered(order = 2)
    @MemberName(value = "getFlangeThicknessFromInterface_internalized")
    final public double getXMax() {
        // XMax gets the flange thickness and YMax gets the web thickness, which is the reverse of
        // the field order; swapping them would change what users of the interface read.
        return this.getFlangeThickness().getValue().getValue();
    }

    @Override
    @Ordered(order = 3)
    @MemberName(value = "getWebThicknessFromInterface_internalized")
    final public double getYMax() {
        // Returns the web thickness, and it needs webThickness to be set.
        return this.getWebThickness().getValue().getValue();
    }

    @Override
    @Ordered(order = 4)
    @MemberName(value = "getFilletRadiusFromInterface_internalized")
    final public double getZMax() {
        // Only the fillet radius has a fallback, so a profile without fillets reports 0 instead of
        // throwing; for example, null gives 0.0 and a radius of 12.0 gives 12.0.
        return getFilletRadius() == null ? 0 : this.getFilletRadius().getValue().getValue();
    }

    //endregion


}
