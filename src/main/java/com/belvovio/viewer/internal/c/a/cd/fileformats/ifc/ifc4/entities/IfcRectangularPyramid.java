/*
 * Stores a rectangular pyramid's X length, Y length and height as positive length measures and
 * presents them as an IfcVector3Entity. getX, getY and getZ each read a field through its getter
 * and unwrap it with two getValue calls, so the three measures map in that order to the x, y and z
 * components as doubles. The measure-typed getters and setters carry Ordered values 4 to 9, after
 * the interface methods' 0 to 2.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcVector3Entity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRectangularPyramid extends IfcCsgPrimitive3D implements IfcVector3Entity {
    private IfcPositiveLengthMeasure xLength;
    private IfcPositiveLengthMeasure yLength;
    private IfcPositiveLengthMeasure height;

    @Override
    @Ordered(order = 0)
    @MemberName("getXLengthFromInterface_internalized")
    public final double getX() {
        // Throws NullPointerException if xLength or the value it wraps is still null; getY behaves
        // the same for yLength.
        return this.getXLength().getValue().getValue();
    }

    @Override
    @Ordered(order = 1)
    @MemberName("getYLengthFromInterface_internalized")
    public final double getY() {
        return this.getYLength().getValue().getValue();
    }

    @Override
    @Ordered(order = 2)
    @MemberName("getHeightFromInterface_internalized")
    public final double getZ() {
        // The z component is the height field, not a third length; with height at 3.0 and the
        // lengths at 2.0 and 4.0, the vector reads (2.0, 4.0, 3.0).
        return this.getHeight().getValue().getValue();
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getXLength")
    public final IfcPositiveLengthMeasure getXLength() {
        return this.xLength;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setXLength")
    public final void setXLength(IfcPositiveLengthMeasure value) {
        this.xLength = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getYLength")
    public final IfcPositiveLengthMeasure getYLength() {
        return this.yLength;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setYLength")
    public final void setYLength(IfcPositiveLengthMeasure value) {
        this.yLength = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getHeight")
    public final IfcPositiveLengthMeasure getHeight() {
        return this.height;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setHeight")
    public final void setHeight(IfcPositiveLengthMeasure value) {
        this.height = value;
    }
}
