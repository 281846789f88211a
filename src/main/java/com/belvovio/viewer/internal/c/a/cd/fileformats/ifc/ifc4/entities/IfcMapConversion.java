package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcReal;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Specifies a map conversion from the engineering coordinate system to a map coordinate system,
 * which contains the eastings and northings false origins, optional orthogonal height, and x axis
 * abscissa and x axis ordinate. All arguments are given with respect to the engineering coordinate
 * system, in which y axis is by definition orthogonal to x axis.
 * 
 */
public class IfcMapConversion extends IfcCoordinateOperation
{
    /**
     * Eastings, northings and height offset the engineering origin in map coordinates, so the
     * origin (0,0,0) maps to (eastings, northings, orthogonalHeight).
     */
    private IfcLengthMeasure eastings;
    private IfcLengthMeasure northings;
    private IfcLengthMeasure orthogonalHeight;
    /**
     * Abscissa and ordinate give the direction of the engineering x axis in the map. (1, 0) means
     * no rotation and (0, 1) means 90 degrees counter-clockwise. Only their ratio sets the angle.
     */
    private IfcReal xAxisAbscissa;
    private IfcReal xAxisOrdinate;
    /**
     * Example: the point x = 10, y = 0 with axis (0, 1), scale 1 and eastings 1000 lands at
     * easting 1000 and northing northings + 10.
     */
    private IfcReal scale;

    /**
     * Eastings coordinate of the map coordinate system, which value is associated to the origin of
     * engineering coordinate system (technically the start point of the attribute
     * Sourcecrs:Axis2Placement).
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getEastings")
    public final IfcLengthMeasure getEastings()
    {
        return this.eastings;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setEastings")
    public final void setEastings(IfcLengthMeasure value)
    {
        this.eastings = value;
    }

    /**
     * Northings coordinate of the map coordinate system, which value is associated to the origin of
     * engineering coordinate system (technically the start point of the attribute
     * Sourcecrs:Axis2Placement).
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getNorthings")
    public final IfcLengthMeasure getNorthings()
    {
        return this.northings;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setNorthings")
    public final void setNorthings(IfcLengthMeasure value)
    {
        this.northings = value;
    }

    /**
     * Orthogonal true height as being used in geodetic and height systems, which value is associated
     * to the z (or elevation/altitude) of engineering coordinate system orgin (technically the start
     * point of the attribute Sourcecrs:Axis2Placement).
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getOrthogonalHeight")
    public final IfcLengthMeasure getOrthogonalHeight()
    {
        return this.orthogonalHeight;
    }

    /**
     * May stay null, since orthogonal height is optional in IFC.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setOrthogonalHeight")
    public final void setOrthogonalHeight(IfcLengthMeasure value)
    {
        this.orthogonalHeight = value;
    }

    /**
     * Abscissa (x coordinate value) of the x axis of the engineering coordinate system, provided in
     * the map coordinate reference system.
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getXAxisAbscissa")
    public final IfcReal getXAxisAbscissa()
    {
        return this.xAxisAbscissa;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setXAxisAbscissa")
    public final void setXAxisAbscissa(IfcReal value)
    {
        this.xAxisAbscissa = value;
    }

    /**
     * Ordinate (y coordinate value) of the x axis of the engineering coordinate system, provided in
     * the map coordinate reference system.
     */
    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getXAxisOrdinate")
    public final IfcReal getXAxisOrdinate()
    {
        return this.xAxisOrdinate;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setXAxisOrdinate")
    public final void setXAxisOrdinate(IfcReal value)
    {
        this.xAxisOrdinate = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName(value = "getScale")
    public final IfcReal getScale()
    {
        return this.scale;
    }

    /**
     * IFC treats an absent scale as 1.0. This field stays null until set, and no default is
     * substituted here.
     */
    @Ordered(order = 11)
    @Deprecatable
    @MemberName(value = "setScale")
    public final void setScale(IfcReal value)
    {
        this.scale = value;
    }
}
