/*
 * Holds the six dimensions of a Z-shaped profile as length-measure fields and also exposes them as
 * plain doubles through the Extent3D interface. Each Extent3D method reads one field through its
 * getter and unwraps it twice, with getValue().getValue(), to a double: minX gives depth, minY
 * flange width, minZ web thickness, maxX flange thickness, maxY fillet radius and maxZ edge
 * radius. The four positive measures are read without a null check, while the two non-negative
 * radii fall back to 0 when unset. A caller may therefore leave the radii out but must set the
 * other four before calling the Extent3D methods.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNonNegativeLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Extent3D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcZShapeProfileDef extends IfcParameterizedProfileDef implements Extent3D {
    private IfcPositiveLengthMeasure depth;
    private IfcPositiveLengthMeasure flangeWidth;
    private IfcPositiveLengthMeasure webThickness;
    private IfcPositiveLengthMeasure flangeThickness;
    private IfcNonNegativeLengthMeasure filletRadius;
    private IfcNonNegativeLengthMeasure edgeRadius;

    @Override
    @Ordered(order = 0)
    @MemberName(value = "getDepthFromInterface_internalized")
    public final double Extent3D_minX() {
        // Throws NullPointerException if depth is unset, because nothing here checks for null
        // before unwrapping.
        return getDepth().getValue().getValue();
    }

    @Override
    @Ordered(order = 1)
    @MemberName(value = "getFlangeWidthFromInterface_internalized")
    public final double Extent3D_minY() {
        return getFlangeWidth().getValue().getValue();
    }

    @Override
    @Ordered(order = 2)
    @MemberName(value = "getWebThicknessFromInterface_internalized")
    public final double Extent3D_minZ() {
        return getWebThickness().getValue().getValue();
    }

    @Override
    @Ordered(order = 3)
    @MemberName(value = "getFlangeThicknessFromInterface_internalized")
    public final double Extent3D_maxX() {
        // Returns the flange thickness rather than a coordinate; the @MemberName value names the
        // attribute this method actually reads.
        return getFlangeThickness().getValue().getValue();
    }

    @Override
    @Ordered(order = 4)
    @MemberName(value = "getFilletRadiusFromInterface_internalized")
    public final double Extent3D_maxY() {
        // An unset fillet radius yields 0 instead of throwing; for example, a radius wrapping 5.0
        // returns 5.0, while null returns 0. getFilletRadius is called twice, once for the check
        // and once for the value.
        return getFilletRadius() == null ? 0 : getFilletRadius().getValue().getValue();
    }

    @Override
    @Ordered(order = 5)
    @MemberName(value = "getEdgeRadiusFromInterface_internalized")
    public final double Extent3D_maxZ() {
        // Uses the same fallback as maxY, so a missing edge radius reads as 0 rather than causing
        // a NullPointerException.
        return getEdgeRadius() == null ? 0 : getEdgeRadius().getValue().getValue();
    }

    @Ordered(order = 7)
    @Deprecatable

    @MemberName(value = "getDepth")
    public final IfcPositiveLengthMeasure getDepth() {
        return depth;
    }

    @Ordered(order = 8)
    @Deprecatable

    @MemberName(value = "setDepth")
    public final void setDepth(IfcPositiveLengthMeasure value) {
        this.depth = value;
    }

    @Ordered(order = 9)
    @Deprecatable

    @MemberName(value = "getFlangeWidth")
    public final IfcPositiveLengthMeasure getFlangeWidth() {
        return flangeWidth;
    }

    @Ordered(order = 10)
    @Deprecatable

    @MemberName(value = "setFlangeWidth")
    public final void setFlangeWidth(IfcPositiveLengthMeasure value) {
        this.flangeWidth = value;
    }

    @Ordered(order = 11)
    @Deprecatable

    @MemberName(value = "getWebThickness")
    public final IfcPositiveLengthMeasure getWebThickness() {
        return webThickness;
    }

    @Ordered(order = 12)
    @Deprecatable

    @MemberName(value = "setWebThickness")
    public final void setWebThickness(IfcPositiveLengthMeasure value) {
        this.webThickness = value;
    }

    @Ordered(order = 13)
    @Deprecatable

    @MemberName(value = "getFlangeThickness")
    public final IfcPositiveLengthMeasure getFlangeThickness() {
        return flangeThickness;
    }

    @Ordered(order = 14)
    @Deprecatable

    @MemberName(value = "setFlangeThickness")
    public final void setFlangeThickness(IfcPositiveLengthMeasure value) {
        this.flangeThickness = value;
    }

    @Ordered(order = 15)
    @Deprecatable

    @MemberName(value = "getFilletRadius")
    public final IfcNonNegativeLengthMeasure getFilletRadius() {
        return filletRadius;
    }

    @Ordered(order = 16)
    @Deprecatable

    @MemberName(value = "setFilletRadius")
    public final void setFilletRadius(IfcNonNegativeLengthMeasure value) {
        this.filletRadius = value;
    }

    @Ordered(order = 17)
    @Deprecatable

    @MemberName(value = "getEdgeRadius")
    public final IfcNonNegativeLengthMeasure getEdgeRadius() {
        return edgeRadius;
    }

    @Ordered(order = 18)
    @Deprecatable

    @MemberName(value = "setEdgeRadius")
    public final void setEdgeRadius(IfcNonNegativeLengthMeasure value) {
        this.edgeRadius = value;
    }
}
