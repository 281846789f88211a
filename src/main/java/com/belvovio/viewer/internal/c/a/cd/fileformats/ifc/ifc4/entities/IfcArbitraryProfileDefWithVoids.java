/*
 * Adds a collection of inner curves to the closed profile it extends, kept as one field behind a
 * getter and a setter. The setter stores the collection object itself and the getter returns that
 * same reference. Changes made through either reference therefore show on both sides.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcArbitraryProfileDefWithVoids extends IfcArbitraryClosedProfileDef {
    private IfcCollection<IfcCurve> innerCurves;

    @Ordered(order = 0)
    @MemberName("getInnerCurves")
    @TypeMapped(type = IfcCurve.class)
    @Deprecatable
    public final IfcCollection<IfcCurve> getInnerCurves() {
        return innerCurves;
    }

    @Ordered(order = 1)
    @MemberName("setInnerCurves")
    @TypeMapped(type = IfcCurve.class)
    @Deprecatable
    public final void setInnerCurves(IfcCollection<IfcCurve> value) {
        innerCurves = value;
    }
}
