/*
 * Holds a geometric fill area made of one outer boundary curve and a collection of inner boundary
 * curves, kept in plain fields with paired getters and setters and no checks.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAnnotationFillArea extends IfcGeometricRepresentationItem {
    /**
     * The single outer boundary curve, which stays null until setOuterBoundary is called because
     * no constructor or initializer sets it.
     */
    private IfcCurve outerBoundary;
    /**
     * Inner boundary curves, kept as the exact collection reference passed to setInnerBoundaries,
     * so later changes to that collection show through getInnerBoundaries.
     */
    private IfcCollection<IfcCurve> innerBoundaries;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getOuterBoundary")
    public final IfcCurve getOuterBoundary() {
        return this.outerBoundary;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setOuterBoundary")
    public final void setOuterBoundary(IfcCurve value) {
        this.outerBoundary = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(value = IfcCurve.class)
    @MemberName(value = "getInnerBoundaries")
    public final IfcCollection<IfcCurve> getInnerBoundaries() {
        return this.innerBoundaries;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(value = IfcCurve.class)
    @MemberName(value = "setInnerBoundaries")
    public final void setInnerBoundaries(IfcCollection<IfcCurve> value) {
        this.innerBoundaries = value;
    }
}
