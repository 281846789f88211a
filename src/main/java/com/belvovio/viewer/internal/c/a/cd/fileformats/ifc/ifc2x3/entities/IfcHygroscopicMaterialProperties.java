/*
 * Stores five moisture-related measures of a material as independent, nullable attributes, each
 * behind a paired getter and setter. Nothing is derived or checked: every setter stores the given
 * object as is, null included, and every getter returns the stored object. A value therefore stays
 * null until its setter runs.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcIsothermalMoistureCapacityMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcMoistureDiffusivityMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcVaporPermeabilityMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcHygroscopicMaterialProperties extends IfcMaterialProperties {
    /**
     * The upper and lower resistance factors share one measure type, so the compiler cannot catch
     * a value passed to the wrong setter; only the method name tells them apart.
     */
    private IfcPositiveRatioMeasure upperVaporResistanceFactor;
    private IfcPositiveRatioMeasure lowerVaporResistanceFactor;
    /**
     * The capacity, permeability and diffusivity each have their own measure type, so a value of
     * one cannot be passed to the setter of another.
     */
    private IfcIsothermalMoistureCapacityMeasure isothermalMoistureCapacity;
    private IfcVaporPermeabilityMeasure vaporPermeability;
    private IfcMoistureDiffusivityMeasure moistureDiffusivity;

    /**
     * Ordered numbers run from 0 to 9 in declaration order: each getter takes an even number and
     * its setter the next odd one.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getUpperVaporResistanceFactor")
    public final IfcPositiveRatioMeasure getUpperVaporResistanceFactor() {
        return upperVaporResistanceFactor;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setUpperVaporResistanceFactor")
    public final void setUpperVaporResistanceFactor(IfcPositiveRatioMeasure value) {
        // The setter keeps the reference it receives, so the caller and this object share the same
        // measure instance.
        upperVaporResistanceFactor = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getLowerVaporResistanceFactor")
    public final IfcPositiveRatioMeasure getLowerVaporResistanceFactor() {
        return lowerVaporResistanceFactor;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setLowerVaporResistanceFactor")
    public final void setLowerVaporResistanceFactor(IfcPositiveRatioMeasure value) {
        lowerVaporResistanceFactor = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getIsothermalMoistureCapacity")
    public final IfcIsothermalMoistureCapacityMeasure getIsothermalMoistureCapacity() {
        return isothermalMoistureCapacity;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setIsothermalMoistureCapacity")
    public final void setIsothermalMoistureCapacity(IfcIsothermalMoistureCapacityMeasure value) {
        isothermalMoistureCapacity = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getVaporPermeability")
    public final IfcVaporPermeabilityMeasure getVaporPermeability() {
        return vaporPermeability;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setVaporPermeability")
    public final void setVaporPermeability(IfcVaporPermeabilityMeasure value) {
        vaporPermeability = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getMoistureDiffusivity")
    public final IfcMoistureDiffusivityMeasure getMoistureDiffusivity() {
        return moistureDiffusivity;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setMoistureDiffusivity")
    public final void setMoistureDiffusivity(IfcMoistureDiffusivityMeasure value) {
        moistureDiffusivity = value;
    }
}
