/*
 * Holds nine optical ratio values for a material, each an IfcPositiveRatioMeasure, with one getter
 * and one setter per value and no derived state. The setters store the reference passed, including
 * null, with no range or consistency check. Nothing here ties a front value to its back value. The
 * accessor order values run from 0 to 17 and follow the field order: each getter takes an even
 * number and its setter the next odd one.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOpticalMaterialProperties extends IfcMaterialProperties {
    /**
     * Visible and solar transmittance come first; the fields after them split into front and back
     * values.
     */
    private IfcPositiveRatioMeasure visibleTransmittance;
    private IfcPositiveRatioMeasure solarTransmittance;
    private IfcPositiveRatioMeasure thermalIrTransmittance;
    /**
     * The emissivity and visible reflectance pairs list back before front, while the solar
     * reflectance pair lists front before back. The order values follow this field order rather
     * than one uniform front/back rule.
     */
    private IfcPositiveRatioMeasure thermalIrEmissivityBack;
    private IfcPositiveRatioMeasure thermalIrEmissivityFront;
    private IfcPositiveRatioMeasure visibleReflectanceBack;
    private IfcPositiveRatioMeasure visibleReflectanceFront;
    /**
     * Front comes before back here, the reverse of the two pairs above.
     */
    private IfcPositiveRatioMeasure solarReflectanceFront;
    private IfcPositiveRatioMeasure solarReflectanceBack;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getVisibleTransmittance")
    public final IfcPositiveRatioMeasure getVisibleTransmittance() {
        return this.visibleTransmittance;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setVisibleTransmittance")
    public final void setVisibleTransmittance(IfcPositiveRatioMeasure value) {
        this.visibleTransmittance = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getSolarTransmittance")
    public final IfcPositiveRatioMeasure getSolarTransmittance() {
        return this.solarTransmittance;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setSolarTransmittance")
    public final void setSolarTransmittance(IfcPositiveRatioMeasure value) {
        this.solarTransmittance = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getThermalIrTransmittance")
    public final IfcPositiveRatioMeasure getThermalIrTransmittance() {
        return this.thermalIrTransmittance;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setThermalIrTransmittance")
    public final void setThermalIrTransmittance(IfcPositiveRatioMeasure value) {
        this.thermalIrTransmittance = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getThermalIrEmissivityBack")
    public final IfcPositiveRatioMeasure getThermalIrEmissivityBack() {
        return this.thermalIrEmissivityBack;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setThermalIrEmissivityBack")
    public final void setThermalIrEmissivityBack(IfcPositiveRatioMeasure value) {
        this.thermalIrEmissivityBack = value;
    }

    /**
     * The getter takes 8 and the setter 9. Pairing even getters with odd setters keeps each
     * attribute's two accessors next to each other in the sequence.
     */
    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getThermalIrEmissivityFront")
    public final IfcPositiveRatioMeasure getThermalIrEmissivityFront() {
        return this.thermalIrEmissivityFront;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setThermalIrEmissivityFront")
    public final void setThermalIrEmissivityFront(IfcPositiveRatioMeasure value) {
        this.thermalIrEmissivityFront = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName(value = "getVisibleReflectanceBack")
    public final IfcPositiveRatioMeasure getVisibleReflectanceBack() {
        return this.visibleReflectanceBack;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName(value = "setVisibleReflectanceBack")
    public final void setVisibleReflectanceBack(IfcPositiveRatioMeasure value) {
        this.visibleReflectanceBack = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName(value = "getVisibleReflectanceFront")
    public final IfcPositiveRatioMeasure getVisibleReflectanceFront() {
        return this.visibleReflectanceFront;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName(value = "setVisibleReflectanceFront")
    public final void setVisibleReflectanceFront(IfcPositiveRatioMeasure value) {
        this.visibleReflectanceFront = value;
    }

    /**
     * Solar reflectance front takes 14 and back takes 16, matching the field order rather than the
     * back-first pattern of the emissivity and visible pairs.
     */
    @Ordered(order = 14)
    @Deprecatable
    @MemberName(value = "getSolarReflectanceFront")
    public final IfcPositiveRatioMeasure getSolarReflectanceFront() {
        return this.solarReflectanceFront;
    }

    @Ordered(order = 15)
    @Deprecatable
    @MemberName(value = "setSolarReflectanceFront")
    public final void setSolarReflectanceFront(IfcPositiveRatioMeasure value) {
        this.solarReflectanceFront = value;
    }

    @Ordered(order = 16)
    @Deprecatable
    @MemberName(value = "getSolarReflectanceBack")
    public final IfcPositiveRatioMeasure getSolarReflectanceBack() {
        return this.solarReflectanceBack;
    }

    /**
     * The last accessor, at 17; an attribute appended after it would take 18 and 19 to keep the
     * sequence unbroken.
     */
    @Ordered(order = 17)
    @Deprecatable
    @MemberName(value = "setSolarReflectanceBack")
    public final void setSolarReflectanceBack(IfcPositiveRatioMeasure value) {
        this.solarReflectanceBack = value;
    }
}
