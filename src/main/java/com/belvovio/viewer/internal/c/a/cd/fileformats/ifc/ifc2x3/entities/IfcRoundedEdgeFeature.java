/*
 * Edge feature that stores one rounding radius, read and written through a plain getter and
 * setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * The rounded edge feature adds a rounded connection between the two adjacent faces of the solid.
 */
public class IfcRoundedEdgeFeature extends IfcEdgeFeature {
    private IfcPositiveLengthMeasure radius;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getRadius")
    public final IfcPositiveLengthMeasure getRadius() {
        return this.radius;
    }

    /**
     * The setter does no check, so null or any IfcPositiveLengthMeasure is kept as given and
     * returned by getRadius.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setRadius")
    public final void setRadius(IfcPositiveLengthMeasure value) {
        this.radius = value;
    }
}
