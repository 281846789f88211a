package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Point2D2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Defines an CsgPrimitive3D as a solid cone with an origin of the local placement at the center of gravity of the solid cone.
 */
public class IfcRightCircularCone extends IfcCsgPrimitive3D implements Point2D2 {

    private IfcPositiveLengthMeasure height;
    private IfcPositiveLengthMeasure bottomRadius;

    /**
     * The length along the Z axis of the local placement.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getHeight")
    public final IfcPositiveLengthMeasure getHeight() {
        return this.height;
    }

    /**
     * The length along the Z axis of the local placement.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setHeight")
    public final void setHeight(IfcPositiveLengthMeasure value) {
        this.height = value;
    }

    /**
     * The radius of the circle defining the bottom of the cone in the X Y plane.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getBottomRadius")
    public final IfcPositiveLengthMeasure getBottomRadius() {
        return this.bottomRadius;
    }

    /**
     * The radius of the circle defining the bottom of the cone in the X Y plane.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setBottomRadius")
    public final void setBottomRadius(IfcPositiveLengthMeasure value) {
        this.bottomRadius = value;
    }

    /**
     * getX maps to the bottom radius and getY to the height, so a cone with radius 2 and height 5
     * reads as (2, 5). Both measures must be set, because each value is unwrapped twice with no
     * null check.
     */
    @Override
    @Ordered(order = 4)
    @MemberName(value = "getBottomRadiusFromInterface_internalized")
    public final double getX() {
        return this.getBottomRadius().getValue().getValue();
    }

    /**
     * This order is the reverse of IfcRightCircularCylinder, which puts height in X and radius in
     * Y.
     */
    @Override
    @Ordered(order = 5)
    @MemberName(value = "getHeightFromInterface_internalized")
    public final double getY() {
        return this.getHeight().getValue().getValue();
    }
}
