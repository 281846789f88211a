package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A swept area solid created by revolving a planar area about an axis.
 */
public class IfcRevolvedAreaSolid extends IfcSweptAreaSolid {

    /**
     * Axis and angle are stored exactly as given. Nothing here checks that the angle is positive
     * or that the axis is set.
     */
    private IfcAxis1Placement axis;
    private IfcPlaneAngleMeasure angle;

    /**
     * The axis around which the area is rotated.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getAxis")
    public final IfcAxis1Placement getAxis() {
        return this.axis;
    }

    /**
     * The axis around which the area is rotated.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setAxis")
    public final void setAxis(IfcAxis1Placement value) {
        this.axis = value;
    }

    /**
     * Positive angle as measured about the Axis1Placement location along which the SweptArea moves in right hand sense, the right thumb pointing in Axis1Placement axis direction fingers curl along the angle rotation direction.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getAngle")
    public final IfcPlaneAngleMeasure getAngle() {
        return this.angle;
    }

    /**
     * Positive angle as measured about the Axis1Placement location along which the SweptArea moves in right hand sense, the right thumb pointing in Axis1Placement axis direction fingers curl along the angle rotation direction.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setAngle")
    public final void setAngle(IfcPlaneAngleMeasure value) {
        // The angle is kept as passed, with no normalisation or sign check, so whatever the caller
        // supplies is what getAngle returns.
        this.angle = value;
    }
}
