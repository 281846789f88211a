/*
 * Adds a reference direction to a 2D placement and also returns it from getColour, which
 * ColouredEntity requires. An IfcDirection is returned where an IfcMeasureListEntity is expected,
 * so the direction must be such an entity. getColour and getRefDirection therefore always yield
 * the same object.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ColouredEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcMeasureListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAxis2Placement2D extends IfcPlacement implements ColouredEntity {
    private IfcDirection refDirection;

    // Exposes the reference direction through the ColouredEntity interface.
    @Override
    @Ordered(order = 0)
    @MemberName("getRefDirectionFromInterface_internalized")
    public final IfcMeasureListEntity getColour() {
        // Returns null when no reference direction has been set.
        return getRefDirection();
    }

    @Ordered(order = 1)
    @MemberName("getRefDirection")
    @Deprecatable
    public final IfcDirection getRefDirection() {
        return refDirection;
    }

    @Ordered(order = 2)
    @MemberName("setRefDirection")
    @Deprecatable
    public final void setRefDirection(IfcDirection value) {
        refDirection = value;
    }
}
