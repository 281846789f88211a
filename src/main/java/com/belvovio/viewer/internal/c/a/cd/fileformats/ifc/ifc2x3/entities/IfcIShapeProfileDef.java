/*
 * Holds the five dimensions of an I-shaped profile and presents them through IfcBox5Entity as five
 * plain double values. Each interface method unwraps one stored measure with two nested getValue
 * calls, so its result follows whatever measure is currently set. Four of those methods need their
 * measure set before they are called. The fillet radius is optional and reads as 0 when absent.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBox5Entity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcIShapeProfileDef extends IfcParameterizedProfileDef implements IfcBox5Entity {
    /**
     * All five dimensions start null and change only through their setters, which do not check the
     * values.
     */
    private IfcPositiveLengthMeasure overallWidth;
    private IfcPositiveLengthMeasure overallDepth;
    private IfcPositiveLengthMeasure webThickness;
    private IfcPositiveLengthMeasure flangeThickness;
    /**
     * The fillet radius is the one dimension whose interface reader tolerates null, so it is the
     * only one that may stay unset when getZMax is used.
     */
    private IfcPositiveLengthMeasure filletRadius;

    /**
     * <p>
     * The overall width, sometimes referred to as b.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getOverallWidth")
    public final IfcPositiveLengthMeasure getOverallWidth() {
        return overallWidth;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setOverallWidth")
    public final void setOverallWidth(IfcPositiveLengthMeasure value) {
        overallWidth = value;
    }

    /**
     * <p>
     * The overall depth of section, sometimes referred to as d.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getOverallDepth")
    public final IfcPositiveLengthMeasure getOverallDepth() {
        return overallDepth;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setOverallDepth")
    public final void setOverallDepth(IfcPositiveLengthMeasure value) {
        overallDepth = value;
    }

    /**
     * <p>
     * The thickness of the web, sometimes referred to as tw.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getWebThickness")
    public final IfcPositiveLengthMeasure getWebThickness() {
        return webThickness;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setWebThickness")
    public final void setWebThickness(IfcPositiveLengthMeasure value) {
        webThickness = value;
    }

    /**
     * <p>
     * The flange thickness, sometimes referred to as tf.
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getFlangeThickness")
    public final IfcPositiveLengthMeasure getFlangeThickness() {
        return flangeThickness;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setFlangeThickness")
    public final void setFlangeThickness(IfcPositiveLengthMeasure value) {
        flangeThickness = value;
    }

    /**
     * <p>
     * The root fillet radius, sometimes referred to as r1.
     */
    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getFilletRadius")
    public final IfcPositiveLengthMeasure getFilletRadius() {
        return filletRadius;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setFilletRadius")
    public final void setFilletRadius(IfcPositiveLengthMeasure value) {
        filletRadius = value;
    }

    /// <seealso cref="com.belvovio.viewer.internal.c.a.cd.core.model.IfcBox5Entity.getXMin"/>
    @Override
    @Ordered(order = 10)
    @MemberName("getOverallWidthFromInterface_internalized")
    public final double getXMin() {
        // The x minimum is the overall width itself; a width whose inner value is 200.0 makes
        // getXMin return 200.0. A null width throws NullPointerException.
        return getOverallWidth().getValue().getValue();
    }

    /// <seealso cref="com.belvovio.viewer.internal.c.a.cd.core.model.IfcBox5Entity.getYMin"/>
    @Override
    @Ordered(order = 11)
    @MemberName("getOverallDepthFromInterface_internalized")
    public final double getYMin() {
        // The y minimum is the overall depth, read the same way; a null depth throws
        // NullPointerException.
        return getOverallDepth().getValue().getValue();
    }

    /// <seealso cref="com.belvovio.viewer.internal.c.a.cd.core.model.IfcBox5Entity.getXMax"/>
    @Override
    @Ordered(order = 12)
    @MemberName("getFlangeThicknessFromInterface_internalized")
    public final double getXMax() {
        // The x maximum comes from the flange thickness, not from the width, so with width 200.0
        // and flange thickness 10.0, getXMin returns 200.0 and getXMax returns 10.0.
        return getFlangeThickness().getValue().getValue();
    }

    /// <seealso cref="com.belvovio.viewer.internal.c.a.cd.core.model.IfcBox5Entity.getYMax"/>
    @Override
    @Ordered(order = 13)
    @MemberName("getWebThicknessFromInterface_internalized")
    public final double getYMax() {
        // The y maximum comes from the web thickness, which must be set or the call throws
        // NullPointerException.
        return getWebThickness().getValue().getValue();
    }

    /// <seealso cref="com.belvovio.viewer.internal.c.a.cd.core.model.IfcBox5Entity.getZMax"/>
    @Override
    @Ordered(order = 14)
    @MemberName("getFilletRadiusFromInterface_internalized")
    public final double getZMax() {
        // An unset fillet radius gives 0 rather than an exception; a radius with inner value 12.0
        // gives 12.0.
        return getFilletRadius() == null ? 0 : getFilletRadius().getValue().getValue();
    }
}
