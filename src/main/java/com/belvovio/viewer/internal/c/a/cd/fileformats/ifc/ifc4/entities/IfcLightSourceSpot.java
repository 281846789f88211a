package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositivePlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcReal;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * The spotlight can be used to model the emission of light from a point to a conical volume. The
 * direction of the light shall be from the vertex towards the base of the conical volume. Within
 * this volume a distribution (e.g. by the distribution of the intensity) represents the brightness
 * within this volume. Examples for spotlights are light sources from flashlights and spotlights
 * projecting limited light cones on an illuminated area.
 *
 */
public class IfcLightSourceSpot extends IfcLightSourcePositional
{
    /**
     * Direction of the cone axis, leaving the vertex at the inherited position. Without it the
     * cone has no orientation.
     */
    private IfcDirection orientation;
    /**
     * Intensity off the axis scales with cos(angle) raised to this exponent. At 60 degrees cos is
     * 0.5, so an exponent of 2 leaves 0.25 of the axial intensity.
     */
    private IfcReal concentrationExponent;
    /**
     * Callers must keep the spread angle no greater than beamWidthAngle. Neither setter compares
     * the two, so set both before relying on the pair.
     */
    private IfcPositivePlaneAngleMeasure spreadAngle;
    /**
     * Between the spread angle and this angle the light decays. With 0.3 and 0.5 it is full inside
     * 0.3 and gone beyond 0.5.
     */
    private IfcPositivePlaneAngleMeasure beamWidthAngle;

    /**
     * Orientation (direction) of the center axis of the light cone.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getOrientation")
    public final IfcDirection getOrientation()
    {
        return this.orientation;
    }

    /**
     * These order values count from 0 again, although the inherited positional accessors also use
     * 0 to 9.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setOrientation")
    public final void setOrientation(IfcDirection value)
    {
        this.orientation = value;
    }

    /**
     * The distribution of light on the illuminated area is a function of the cosine of the angle
     * between the direction to the illuminated area and the orientation of this light. This
     * distribution is raised by the ConcentrationExponent.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getConcentrationExponent")
    public final IfcReal getConcentrationExponent()
    {
        return this.concentrationExponent;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setConcentrationExponent")
    public final void setConcentrationExponent(IfcReal value)
    {
        this.concentrationExponent = value;
    }

    /**
     * The SpreadAngle (Hot spot angle ?) is given by the angle between the orientation (center line
     * of the cone) to the boundary of the light cone. The spread angle shall not be greater than the
     * BeamWidthAngle.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getSpreadAngle")
    public final IfcPositivePlaneAngleMeasure getSpreadAngle()
    {
        return this.spreadAngle;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setSpreadAngle")
    public final void setSpreadAngle(IfcPositivePlaneAngleMeasure value)
    {
        this.spreadAngle = value;
    }

    /**
     * The BeamWidthAngle (umbra angle, cutoff angle, falloff angle ?) is given by the angle between
     * the orientation (center line of the cone) to the boundary of the second conical volume of
     * light (between the SpreadAngle and the BeamWidthAngle the illumination decays).
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getBeamWidthAngle")
    public final IfcPositivePlaneAngleMeasure getBeamWidthAngle()
    {
        return this.beamWidthAngle;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setBeamWidthAngle")
    public final void setBeamWidthAngle(IfcPositivePlaneAngleMeasure value)
    {
        this.beamWidthAngle = value;
    }
}
