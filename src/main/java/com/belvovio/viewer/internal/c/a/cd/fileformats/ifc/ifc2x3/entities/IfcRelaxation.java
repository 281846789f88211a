package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Represents the information about the isochronous relaxation of high relaxation prestressing tendons. The RelaxationValue is to be modified according to the time factor.
 */
public class IfcRelaxation extends IfcEntity {
    /**
     * Both ratios are stored exactly as given. This class does no range check on the normalised
     * ratio and accepts null, so callers of either getter must handle an unset value.
     */
    private IfcNormalisedRatioMeasure relaxationValue;
    private IfcNormalisedRatioMeasure initialStress;

    /**
     * The reduction of the stress in the tendon relative to the initial stress for a given time factor.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getRelaxationValue")
    public final IfcNormalisedRatioMeasure getRelaxationValue() {
        return this.relaxationValue;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setRelaxationValue")
    public final void setRelaxationValue(IfcNormalisedRatioMeasure value) {
        this.relaxationValue = value;
    }

    /**
     * The Ratio of stress on the tendon at which the relaxation is effective.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getInitialStress")
    public final IfcNormalisedRatioMeasure getInitialStress() {
        return this.initialStress;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setInitialStress")
    public final void setInitialStress(IfcNormalisedRatioMeasure value) {
        this.initialStress = value;
    }

}
