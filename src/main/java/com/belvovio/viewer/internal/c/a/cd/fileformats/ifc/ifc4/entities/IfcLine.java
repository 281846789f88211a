package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcSubObjectEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A straight line defined by a location point and a direction vector.
 * 
 */
public class IfcLine extends IfcCurve implements IfcSubObjectEntity
{
    private IfcCartesianPoint pnt;
    /**
     * The vector's magnitude is part of the parameterisation: the point at parameter u is pnt +
     * u·dir. With dir of length 2 along x, u = 3 lies 6 units from pnt.
     */
    private IfcVector dir;

    /**
     * The geometric location of the line. It refers of the entity IfcCartesianPoint.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPnt")
    public final IfcCartesianPoint getPnt()
    {
        return this.pnt;
    }

    /**
     * Setters store references unvalidated, so a null point or vector leaves the line undefined.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPnt")
    public final void setPnt(IfcCartesianPoint value)
    {
        this.pnt = value;
    }

    /**
     * The line vector that defines the direction and the magnitude of the straight line. It refers
     * of the entity IfcVector
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getDir")
    public final IfcVector getDir()
    {
        return this.dir;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setDir")
    public final void setDir(IfcVector value)
    {
        this.dir = value;
    }
}
