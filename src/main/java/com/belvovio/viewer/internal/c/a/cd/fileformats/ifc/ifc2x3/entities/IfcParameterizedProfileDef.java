/*
 * Abstract profile definition that stores a 2D placement and reports the first two coordinates of
 * that placement's location as the X and Y values that ScaledEntity asks for. getScaleX and
 * getScaleY both read position, then its location, then that location's coordinate list, so a
 * placement with at least two coordinates must be set before either is called.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ScaledEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcParameterizedProfileDef extends IfcProfileDef implements ScaledEntity
{
    private IfcAxis2Placement2D position;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPosition")
    public final IfcAxis2Placement2D getPosition()
    {
        return position;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPosition")
    public final void setPosition(IfcAxis2Placement2D value)
    {
        position = value;
    }


    @Override
    @Ordered(order = 2)
    @MemberName("getXPosFromInterface_internalized")
    public final double getScaleX()
    {
        // A null position or location throws NullPointerException here, and a first item that is
        // not an IfcLengthMeasure throws ClassCastException.
        return ((IfcLengthMeasure) getPosition().getLocation().getCoordinates().get_Item(0)).getValue();
    }

    @Override
    @Ordered(order = 3)
    @MemberName("getYPosFromInterface_internalized")
    public final double getScaleY()
    {
        // Reads index 1 through the same chain; a location with coordinates (2.5, 4.0) gives 4.0
        // here and 2.5 from getScaleX.
        return ((IfcLengthMeasure) getPosition().getLocation().getCoordinates().get_Item(1)).getValue();
    }
}
