/*
 * Swept solid defined by an axis and an angle on top of IfcSweptAreaSolid; it only stores the two
 * values and does no geometry.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcRevolvedAreaSolid extends IfcSweptAreaSolid
{
    /**
     * An IfcAxis1Placement, a different type from the IfcAxis2Placement used by representation
     * maps.
     */
    private IfcAxis1Placement axis;
    /**
     * Stored as given through setAngle, with no range or unit check; IfcRevolvedAreaSolidTapered
     * inherits this field and the axis.
     */
    private IfcPlaneAngleMeasure angle;

    @Ordered(order =  0 )
    @Deprecatable
    @MemberName(value = "getAxis")
    public final IfcAxis1Placement getAxis()
    {
        return axis;
    }

    @Ordered(order =  1 )
    @Deprecatable
    @MemberName(value = "setAxis")
    public final void setAxis(IfcAxis1Placement value)
    {
        this.axis = value;
    }

    @Ordered(order =  2 )
    @Deprecatable
    @MemberName(value = "getAngle")
    public final IfcPlaneAngleMeasure getAngle()
    {
        return angle;
    }

    @Ordered(order =  3 )
    @Deprecatable
    @MemberName(value = "setAngle")
    public final void setAngle(IfcPlaneAngleMeasure value)
    {
        this.angle = value;
    }

}
