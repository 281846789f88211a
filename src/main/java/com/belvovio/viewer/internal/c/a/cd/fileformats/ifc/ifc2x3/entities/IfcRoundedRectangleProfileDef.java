/*
 * Rectangle profile definition extended with a rounding radius, which is stored in one field and
 * exposed through accessors that do no checks.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRoundedRectangleProfileDef extends IfcRectangleProfileDef {
    private IfcPositiveLengthMeasure roundingRadius;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getRoundingRadius")
    public final IfcPositiveLengthMeasure getRoundingRadius() {
        return this.roundingRadius;
    }

    /**
     * Any value, including null, replaces the stored radius, and getRoundingRadius returns
     * whatever was last set.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setRoundingRadius")
    public final void setRoundingRadius(IfcPositiveLengthMeasure value) {
        this.roundingRadius = value;
    }
}
