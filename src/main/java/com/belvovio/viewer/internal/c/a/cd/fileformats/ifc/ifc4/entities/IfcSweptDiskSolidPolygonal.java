/*
 * Adds a fillet radius to the swept disk solid, stored as an IfcPositiveLengthMeasure behind a
 * final getter and setter numbered 0 and 1. The inherited getScaleX and getScaleY read only the
 * radius and inner radius, so the fillet radius does not change either value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSweptDiskSolidPolygonal.
 */
public class IfcSweptDiskSolidPolygonal extends IfcSweptDiskSolid {
    private IfcPositiveLengthMeasure filletRadius;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getFilletRadius")
    public final IfcPositiveLengthMeasure getFilletRadius() {
        return this.filletRadius;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setFilletRadius")
    public final void setFilletRadius(IfcPositiveLengthMeasure value) {
        this.filletRadius = value;
    }
}
