/*
 * Carries the dimensions of an I-shaped profile whose top and bottom flanges may differ, as twelve
 * fields read and written through final getter and setter pairs. Nothing is computed here: each
 * setter stores its argument and each getter returns it. Any link between dimensions, such as
 * flange thicknesses against overall depth, is left to the code that reads them. The @Ordered
 * numbers run from 0 to 23 in field order, getter then setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNonNegativeLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAsymmetricIShapeProfileDef extends IfcParameterizedProfileDef {
    /**
     * Widths, depth and thicknesses are typed IfcPositiveLengthMeasure, and the fillet and edge
     * radii IfcNonNegativeLengthMeasure. The setters add no range check beyond what those types
     * carry.
     */
    private IfcPositiveLengthMeasure bottomFlangeWidth;
    private IfcPositiveLengthMeasure overallDepth;
    private IfcPositiveLengthMeasure webThickness;
    private IfcPositiveLengthMeasure bottomFlangeThickness;
    private IfcNonNegativeLengthMeasure bottomFlangeFilletRadius;
    private IfcPositiveLengthMeasure topFlangeWidth;
    private IfcPositiveLengthMeasure topFlangeThickness;
    private IfcNonNegativeLengthMeasure topFlangeFilletRadius;
    /**
     * Edge radius and slope fields come after both fillet radii, bottom then top, and their
     * accessors keep that same order from 16 to 23.
     */
    private IfcNonNegativeLengthMeasure bottomFlangeEdgeRadius;
    /**
     * Slopes are plane angle measures rather than lengths; nothing here converts units or checks
     * the angle.
     */
    private IfcPlaneAngleMeasure bottomFlangeSlope;
    private IfcNonNegativeLengthMeasure topFlangeEdgeRadius;
    private IfcPlaneAngleMeasure topFlangeSlope;

    @Ordered(order = 0)
    @MemberName("getBottomFlangeWidth")
    @Deprecatable
    public final IfcPositiveLengthMeasure getBottomFlangeWidth() {
        // Returns the stored width, or null when it was never set.
        return bottomFlangeWidth;
    }

    @Ordered(order = 1)
    @MemberName("setBottomFlangeWidth")
    @Deprecatable
    public final void setBottomFlangeWidth(IfcPositiveLengthMeasure value) {
        // Stores the reference given, replacing any earlier width; null is accepted.
        bottomFlangeWidth = value;
    }

    @Ordered(order = 2)
    @MemberName("getOverallDepth")
    @Deprecatable
    public final IfcPositiveLengthMeasure getOverallDepth() {
        // Overall depth is kept apart from the flange thicknesses, and nothing ties it to their
        // sum. For example, a depth of 100 with flanges of 60 and 50 is stored unchanged.
        return overallDepth;
    }

    @Ordered(order = 3)
    @MemberName("setOverallDepth")
    @Deprecatable
    public final void setOverallDepth(IfcPositiveLengthMeasure value) {
        overallDepth = value;
    }

    @Ordered(order = 4)
    @MemberName("getWebThickness")
    @Deprecatable
    public final IfcPositiveLengthMeasure getWebThickness() {
        return webThickness;
    }

    @Ordered(order = 5)
    @MemberName("setWebThickness")
    @Deprecatable
    public final void setWebThickness(IfcPositiveLengthMeasure value) {
        webThickness = value;
    }

    @Ordered(order = 6)
    @MemberName("getBottomFlangeThickness")
    @Deprecatable
    public final IfcPositiveLengthMeasure getBottomFlangeThickness() {
        return bottomFlangeThickness;
    }

    @Ordered(order = 7)
    @MemberName("setBottomFlangeThickness")
    @Deprecatable
    public final void setBottomFlangeThickness(IfcPositiveLengthMeasure value) {
        bottomFlangeThickness = value;
    }

    @Ordered(order = 8)
    @MemberName("getBottomFlangeFilletRadius")
    @Deprecatable
    public final IfcNonNegativeLengthMeasure getBottomFlangeFilletRadius() {
        return bottomFlangeFilletRadius;
    }

    @Ordered(order = 9)
    @MemberName("setBottomFlangeFilletRadius")
    @Deprecatable
    public final void setBottomFlangeFilletRadius(IfcNonNegativeLengthMeasure value) {
        // Setting the bottom fillet radius leaves the top one unchanged; each flange's radius is
        // set separately.
        bottomFlangeFilletRadius = value;
    }

    @Ordered(order = 10)
    @MemberName("getTopFlangeWidth")
    @Deprecatable
    public final IfcPositiveLengthMeasure getTopFlangeWidth() {
        return topFlangeWidth;
    }

    @Ordered(order = 11)
    @MemberName("setTopFlangeWidth")
    @Deprecatable
    public final void setTopFlangeWidth(IfcPositiveLengthMeasure value) {
        topFlangeWidth = value;
    }

    @Ordered(order = 12)
    @MemberName("getTopFlangeThickness")
    @Deprecatable
    public final IfcPositiveLengthMeasure getTopFlangeThickness() {
        return topFlangeThickness;
    }

    @Ordered(order = 13)
    @MemberName("setTopFlangeThickness")
    @Deprecatable
    public final void setTopFlangeThickness(IfcPositiveLengthMeasure value) {
        topFlangeThickness = value;
    }

    @Ordered(order = 14)
    @MemberName("getTopFlangeFilletRadius")
    @Deprecatable
    public final IfcNonNegativeLengthMeasure getTopFlangeFilletRadius() {
        return topFlangeFilletRadius;
    }

    @Ordered(order = 15)
    @MemberName("setTopFlangeFilletRadius")
    @Deprecatable
    public final void setTopFlangeFilletRadius(IfcNonNegativeLengthMeasure value) {
        topFlangeFilletRadius = value;
    }

    @Ordered(order = 16)
    @MemberName("getBottomFlangeEdgeRadius")
    @Deprecatable
    public final IfcNonNegativeLengthMeasure getBottomFlangeEdgeRadius() {
        return bottomFlangeEdgeRadius;
    }

    @Ordered(order = 17)
    @MemberName("setBottomFlangeEdgeRadius")
    @Deprecatable
    public final void setBottomFlangeEdgeRadius(IfcNonNegativeLengthMeasure value) {
        // The edge radius is held apart from the fillet radius of the same flange; setting one
        // does not touch the other.
        bottomFlangeEdgeRadius = value;
    }

    @Ordered(order = 18)
    @MemberName("getBottomFlangeSlope")
    @Deprecatable
    public final IfcPlaneAngleMeasure getBottomFlangeSlope() {
        return bottomFlangeSlope;
    }

    @Ordered(order = 19)
    @MemberName("setBottomFlangeSlope")
    @Deprecatable
    public final void setBottomFlangeSlope(IfcPlaneAngleMeasure value) {
        // Setting the bottom slope leaves topFlangeSlope as it was, so a matching slope on both
        // flanges needs both setters called.
        bottomFlangeSlope = value;
    }

    @Ordered(order = 20)
    @MemberName("getTopFlangeEdgeRadius")
    @Deprecatable
    public final IfcNonNegativeLengthMeasure getTopFlangeEdgeRadius() {
        return topFlangeEdgeRadius;
    }

    @Ordered(order = 21)
    @MemberName("setTopFlangeEdgeRadius")
    @Deprecatable
    public final void setTopFlangeEdgeRadius(IfcNonNegativeLengthMeasure value) {
        topFlangeEdgeRadius = value;
    }

    @Ordered(order = 22)
    @MemberName("getTopFlangeSlope")
    @Deprecatable
    public final IfcPlaneAngleMeasure getTopFlangeSlope() {
        // Returns null until setTopFlangeSlope is called, since no default angle is assigned.
        return topFlangeSlope;
    }

    @Ordered(order = 23)
    @MemberName("setTopFlangeSlope")
    @Deprecatable
    public final void setTopFlangeSlope(IfcPlaneAngleMeasure value) {
        topFlangeSlope = value;
    }
}
