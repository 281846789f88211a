/*
 * Stores a profile's outer curve and, through the Shaped interface, returns that same curve as its
 * shape.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRootEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Shaped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcArbitraryClosedProfileDef defines a specific closed profile by a single closed curve.
 */
public class IfcArbitraryClosedProfileDef extends IfcProfileDef implements Shaped {
    private IfcCurve outerCurve;

    /**
     * getShape delegates to getOuterCurve and returns the curve as an IfcRootEntity, so setting
     * the outer curve also changes the shape; both return null until the curve is set.
     */
    @Override
    @Ordered(order = 0)
    @MemberName(value = "getOuterCurveFromInterface_internalized")
    public final IfcRootEntity getShape() {
        return getOuterCurve();
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getOuterCurve")
    public final IfcCurve getOuterCurve() {
        return this.outerCurve;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setOuterCurve")
    public final void setOuterCurve(IfcCurve value) {
        this.outerCurve = value;
    }
}
