/*
 * Extends the text literal with a planar extent and a box alignment, both kept as plain fields
 * with paired accessors. Its NamedSelectExtended methods adapt them. getDetails returns the extent
 * as a BoundingRange, and getLabel unwraps the alignment twice to reach its String. The inherited
 * literal, placement and path stay available alongside these.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcBoxAlignment;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.BoundingRange;
import com.belvovio.viewer.internal.fileformats.ifc.entities.NamedSelectExtended;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextLiteralWithExtent extends com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities.IfcTextLiteral implements NamedSelectExtended {
    private com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities.IfcPlanarExtent extent;
    private com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcBoxAlignment boxAlignment;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getExtent")
    public final IfcPlanarExtent getExtent() {
        return extent;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setExtent")
    public final void setExtent(IfcPlanarExtent value) {
        extent = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getBoxAlignment")
    public final IfcBoxAlignment getBoxAlignment() {
        return boxAlignment;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setBoxAlignment")
    public final void setBoxAlignment(IfcBoxAlignment value) {
        boxAlignment = value;
    }

    @Ordered(order = 4)
    @MemberName("getExtentFromInterface_internalized")
    @Override
    public final BoundingRange getDetails() {
        // Compiles only because IfcPlanarExtent is assignable to BoundingRange; the stored object
        // is returned unchanged, null included.
        return this.getExtent();
    }

    @Ordered(order = 5)
    @MemberName("getBoxAlignmentFromInterface_internalized")
    @Override
    public final String getLabel() {
        // Two getValue calls: the first yields the alignment's inner value, the second its String,
        // so boxAlignment must be set before this is called.
        return this.getBoxAlignment().getValue().getValue();
    }
}
