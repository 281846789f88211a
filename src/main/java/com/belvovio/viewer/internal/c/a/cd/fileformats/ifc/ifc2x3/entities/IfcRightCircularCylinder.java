package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Vector2D;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Defines a CsgPrimitive3D as a solid cylinder with an origin of the local placement at the center of gravity of the solid cylinder.
 */
public class IfcRightCircularCylinder extends IfcCsgPrimitive3D implements Vector2D {

    private IfcPositiveLengthMeasure height;
    private IfcPositiveLengthMeasure radius;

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
     * The radius of the circle defining the top of the cylinder in the X Y plane.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getRadius")
    public final IfcPositiveLengthMeasure getRadius() {
        return this.radius;
    }

    /**
     * The radius of the circle defining the top of the cylinder in the X Y plane.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setRadius")
    public final void setRadius(IfcPositiveLengthMeasure value) {
        this.radius = value;
    }

    /**
     * Here Y is the radius and X is the height, the opposite of the cone. A cylinder with radius 2
     * and height 5 reads as X = 5, Y = 2.
     */
    @Override
    @Ordered(order = 4)
    @MemberName(value = "getRadiusFromInterface_internalized")
    public final double getY() {
        return this.getRadius().getValue().getValue();
    }

    /**
     * Like getY, this unwraps the value twice and needs the measure set. An unset height throws
     * instead of yielding zero.
     */
    @Override
    @Ordered(order = 5)
    @MemberName(value = "getHeightFromInterface_internalized")
    public final double getX() {
        return this.getHeight().getValue().getValue();
    }
}
