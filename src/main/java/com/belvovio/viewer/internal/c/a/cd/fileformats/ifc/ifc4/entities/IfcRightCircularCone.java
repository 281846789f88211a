/*
 * Cone primitive that stores a height and a bottom radius and also exposes them as a 2D point
 * through Point2D2: x is the bottom radius and y is the height.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Point2D2;

public class IfcRightCircularCone extends IfcCsgPrimitive3D implements Point2D2
{
    /**
     * Both fields start as null, and the setters take any IfcPositiveLengthMeasure without checks.
     */
    private IfcPositiveLengthMeasure height;
    private IfcPositiveLengthMeasure bottomRadius;

    @Override
    @Ordered(order =  0 )
    @MemberName(value = "getBottomRadiusFromInterface_internalized")
    public final double getX()
    {
        // Unwraps two levels down to a double, so bottomRadius must be set first or the call fails
        // with a NullPointerException; a radius of 2.5 gives x = 2.5.
        return this.getBottomRadius().getValue().getValue();
    }

    @Override
    @Ordered(order =  1 )
    @MemberName(value = "getHeightFromInterface_internalized")
    public final double getY()
    {
        // Unwraps height the same way: with height 4 and radius 2.5, the point reads (2.5, 4).
        return this.getHeight().getValue().getValue();
    }

    @Ordered(order =  3 )
    @Deprecatable
    @MemberName(value = "getHeight")
    public final IfcPositiveLengthMeasure getHeight()
    {
        return height;
    }

    @Ordered(order =  4 )
    @Deprecatable
    @MemberName(value = "setHeight")
    public final void setHeight(IfcPositiveLengthMeasure value)
    {
        this.height = value;
    }

    @Ordered(order =  5 )
    @Deprecatable
    @MemberName(value = "getBottomRadius")
    public final IfcPositiveLengthMeasure getBottomRadius()
    {
        return bottomRadius;
    }

    @Ordered(order =  6 )
    @Deprecatable
    @MemberName(value = "setBottomRadius")
    public final void setBottomRadius(IfcPositiveLengthMeasure value)
    {
        this.bottomRadius = value;
    }

}
