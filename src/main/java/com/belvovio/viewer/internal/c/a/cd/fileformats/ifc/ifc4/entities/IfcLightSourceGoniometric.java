package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLightDistributionDataSourceSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLightEmissionSourceEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLuminousFluxMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcThermodynamicTemperatureMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Light source with a directional distribution, represented by a table of luminous
 * intensities. This table defines the directional luminous intensity per unit solid angle around the
 * 3D point, from which the angles C and ? are measured in two of the three Cartesian coordinate axes.
 *
 */
public class IfcLightSourceGoniometric extends IfcLightSource
{
    /**
     * A full axis placement rather than a point, because the tabulated intensities are given in
     * directions measured against this placement's axes. Rotating it turns the whole distribution.
     */
    private IfcAxis2Placement3D position;
    private IfcColourRgb colourAppearance;
    /**
     * IFC measures thermodynamic temperature in kelvin, so a warm white source is around 3000, not
     * a Celsius value.
     */
    private IfcThermodynamicTemperatureMeasure colourTemperature;
    /**
     * Total luminous flux in lumens, as IFC defines this measure. The distribution data says how
     * this output is spread by direction.
     */
    private IfcLuminousFluxMeasure luminousFlux;
    private IfcLightEmissionSourceEnum lightEmissionSource;
    /**
     * Holds one of the select's alternatives, so callers test the concrete type before reading it.
     * Null means no distribution has been set.
     */
    private IfcLightDistributionDataSourceSelect lightDistributionDataSource;

    /**
     * The location and orientation of the light source.
     *
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPosition")
    public final IfcAxis2Placement3D getPosition()
    {
        return this.position;
    }

    /**
     * Setters store the given reference as is, with no null check and no copy. Later changes to
     * the passed object show through the getter.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPosition")
    public final void setPosition(IfcAxis2Placement3D value)
    {
        this.position = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getColourAppearance")
    public final IfcColourRgb getColourAppearance()
    {
        return this.colourAppearance;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setColourAppearance")
    public final void setColourAppearance(IfcColourRgb value)
    {
        this.colourAppearance = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getColourTemperature")
    public final IfcThermodynamicTemperatureMeasure getColourTemperature()
    {
        return this.colourTemperature;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setColourTemperature")
    public final void setColourTemperature(IfcThermodynamicTemperatureMeasure value)
    {
        this.colourTemperature = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getLuminousFlux")
    public final IfcLuminousFluxMeasure getLuminousFlux()
    {
        return this.luminousFlux;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setLuminousFlux")
    public final void setLuminousFlux(IfcLuminousFluxMeasure value)
    {
        this.luminousFlux = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getLightEmissionSource")
    public final IfcLightEmissionSourceEnum getLightEmissionSource()
    {
        return this.lightEmissionSource;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setLightEmissionSource")
    public final void setLightEmissionSource(IfcLightEmissionSourceEnum value)
    {
        this.lightEmissionSource = value;
    }

    /**
     * Either a reference to a textual light distribution data presented in IESNA or CIs format, or
     * the value list of inclinations and corresponding distributions of inclination angles.
     * 
     */
    @Ordered(order = 10)
    @Deprecatable
    @MemberName(value = "getLightDistributionDataSource")
    public final IfcLightDistributionDataSourceSelect getLightDistributionDataSource()
    {
        return this.lightDistributionDataSource;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName(value = "setLightDistributionDataSource")
    public final void setLightDistributionDataSource(IfcLightDistributionDataSourceSelect value)
    {
        this.lightDistributionDataSource = value;
    }
}
