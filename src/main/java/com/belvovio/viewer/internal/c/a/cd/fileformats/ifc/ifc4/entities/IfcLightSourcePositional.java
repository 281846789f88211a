package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcReal;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A positional light source that is defined by, in addition to the standard attributes of a light
 * source, a world position (= location), drop off factors and a radius indicating the range
 * outside which the light source does not have any influence.
 * 
 */
public class IfcLightSourcePositional extends IfcLightSource
{
    /**
     * Only a point is kept, since this source has no direction of its own. The spot subclass adds
     * an orientation.
     */
    private IfcCartesianPoint position;
    /**
     * IFC requires a positive length, but the setter does not check. Zero, negative or null values
     * reach consumers unchanged.
     */
    private IfcPositiveLengthMeasure radius;
    /**
     * The three attenuation terms combine as constant + distance·d + quadric·d² at distance d. For
     * example, 1, 0.5 and 0 at d = 4 give 3, so the light falls to a third.
     */
    private IfcReal constantAttenuation;
    private IfcReal distanceAttenuation;
    private IfcReal quadricAttenuation;

    /**
     * Position (location) of the positional light source.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPosition")
    public final IfcCartesianPoint getPosition()
    {
        return this.position;
    }

    /**
     * Every setter of this class stores the reference unvalidated, and getters return null until
     * set.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPosition")
    public final void setPosition(IfcCartesianPoint value)
    {
        this.position = value;
    }

    /**
     * Radius of the sphere in which the light source has any influence.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getRadius")
    public final IfcPositiveLengthMeasure getRadius()
    {
        return this.radius;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setRadius")
    public final void setRadius(IfcPositiveLengthMeasure value)
    {
        this.radius = value;
    }

    /**
     * Constant (attenuation) drop off of the light inside the sphere of radius.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getConstantAttenuation")
    public final IfcReal getConstantAttenuation()
    {
        return this.constantAttenuation;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setConstantAttenuation")
    public final void setConstantAttenuation(IfcReal value)
    {
        this.constantAttenuation = value;
    }

    /**
     * Linear (attenuation) drop off of the light as a function of the distance to the light source.
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getDistanceAttenuation")
    public final IfcReal getDistanceAttenuation()
    {
        return this.distanceAttenuation;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setDistanceAttenuation")
    public final void setDistanceAttenuation(IfcReal value)
    {
        this.distanceAttenuation = value;
    }

    /**
     * Quadratic (normalized attenuation) drop off of the light as a function of the distance to the
     * light source.
     */
    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getQuadricAttenuation")
    public final IfcReal getQuadricAttenuation()
    {
        return this.quadricAttenuation;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setQuadricAttenuation")
    public final void setQuadricAttenuation(IfcReal value)
    {
        this.quadricAttenuation = value;
    }
}
