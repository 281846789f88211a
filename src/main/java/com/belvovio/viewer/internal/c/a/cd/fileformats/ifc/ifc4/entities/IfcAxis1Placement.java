/*
 * Adds one axis direction to the placement it extends. It is stored as an IfcDirection reference
 * that the setter replaces and the getter returns unchanged, and it is null before any set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAxis1Placement extends IfcPlacement {
    private IfcDirection axis;

    @Ordered(order = 0)
    @MemberName("getAxis")
    @Deprecatable
    public final IfcDirection getAxis() {
        return axis;
    }

    @Ordered(order = 1)
    @MemberName("setAxis")
    @Deprecatable
    public final void setAxis(IfcDirection value) {
        axis = value;
    }
}
