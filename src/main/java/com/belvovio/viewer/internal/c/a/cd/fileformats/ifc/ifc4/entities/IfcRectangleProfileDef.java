/*
 * Holds the X and Y dimensions of a rectangle profile and exposes them through the
 * IfcCoordinateEntity interface as plain doubles. getWidth and getHeight unwrap each stored
 * measure with two getValue calls, and getOrigin passes on the inherited position, so interface
 * callers see numbers rather than IFC measure types.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ColouredEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcCoordinateEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRectangleProfileDef extends IfcParameterizedProfileDef implements IfcCoordinateEntity {
    private IfcPositiveLengthMeasure xDim;
    private IfcPositiveLengthMeasure yDim;

    @Override
    @Ordered(order = 0)
    @MemberName("getXDimFromInterface_internalized")
    public final double getWidth() {
        // Requires xDim to be set: if the field or the value it wraps is null, the chained
        // getValue calls throw NullPointerException. If the innermost getValue of xDim yields 2.5,
        // getWidth returns 2.5; getHeight reads yDim the same way.
        return this.getXDim().getValue().getValue();
    }

    @Override
    @Ordered(order = 1)
    @MemberName("getYDimFromInterface_internalized")
    public final double getHeight() {
        return this.getYDim().getValue().getValue();
    }

    @Override
    @Ordered(order = 2)
    @MemberName("getPositionFromInterface_internalized")
    public final ColouredEntity getOrigin() {
        // Returns the position from the inherited getPosition, typed here as ColouredEntity for
        // the interface.
        return this.getPosition();
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getXDim")
    public final IfcPositiveLengthMeasure getXDim() {
        return this.xDim;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setXDim")
    public final void setXDim(IfcPositiveLengthMeasure value) {
        this.xDim = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getYDim")
    public final IfcPositiveLengthMeasure getYDim() {
        return this.yDim;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setYDim")
    public final void setYDim(IfcPositiveLengthMeasure value) {
        this.yDim = value;
    }
}
