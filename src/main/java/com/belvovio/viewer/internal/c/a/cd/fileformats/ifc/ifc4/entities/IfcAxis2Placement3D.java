/*
 * Holds two directions of a 3D placement, axis and reference direction, and also presents them
 * through LineSegment as its start and end. getStart returns the axis and getEnd the reference
 * direction, each by calling the matching getter. The segment view and the direct getters
 * therefore share the same two fields. Both are null until set, and setting one leaves the other
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcMeasureListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LineSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAxis2Placement3D extends IfcPlacement implements LineSegment {
    private IfcDirection axis;
    private IfcDirection refDirection;

    // Exposes the axis through the LineSegment interface.
    @Override
    @Ordered(order = 0)
    @MemberName("getAxisFromInterface_internalized")
    public final IfcMeasureListEntity getStart() {
        // Returns null when setAxis has not been called, so LineSegment users must allow for a
        // missing start.
        return getAxis();
    }

    // Exposes the reference direction through the LineSegment interface.
    @Override
    @Ordered(order = 1)
    @MemberName("getRefDirectionFromInterface_internalized")
    public final IfcMeasureListEntity getEnd() {
        return getRefDirection();
    }

    @Ordered(order = 2)
    @MemberName("getAxis")
    @Deprecatable
    public final IfcDirection getAxis() {
        return axis;
    }

    @Ordered(order = 3)
    @MemberName("setAxis")
    @Deprecatable
    public final void setAxis(IfcDirection value) {
        axis = value;
    }

    @Ordered(order = 4)
    @MemberName("getRefDirection")
    @Deprecatable
    public final IfcDirection getRefDirection() {
        return refDirection;
    }

    @Ordered(order = 5)
    @MemberName("setRefDirection")
    @Deprecatable
    public final void setRefDirection(IfcDirection value) {
        refDirection = value;
    }
}
