/*
 * Adds one attribute to the knotted B-spline surface entity it extends: a two-dimensional
 * collection of IfcReal values, stored in one field and reached only through a final getter and
 * setter with Ordered values 0 and 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection2D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcReal;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRationalBSplineSurfaceWithKnots extends IfcBSplineSurfaceWithKnots {
    /**
     * Null until setWeightsData is called; the setter keeps the passed collection object itself,
     * not a copy.
     */
    private IfcCollection2D<IfcReal> weightsData;

    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcReal.class)
    @MemberName("getWeightsData")
    public final IfcCollection2D<IfcReal> getWeightsData() {
        return this.weightsData;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcReal.class)
    @MemberName("setWeightsData")
    public final void setWeightsData(IfcCollection2D<IfcReal> value) {
        this.weightsData = value;
    }
}
