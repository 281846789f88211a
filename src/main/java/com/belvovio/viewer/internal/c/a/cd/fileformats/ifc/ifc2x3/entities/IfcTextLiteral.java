/*
 * Holds the three attributes of a text literal (presentable text, an axis placement and a text
 * path) as plain fields with paired accessors that store and return values without checks. Two
 * interface methods expose these fields under other names. getName unwraps the literal into its
 * String, and getSelect returns the placement as a select. Each accessor carries an Ordered index
 * from 0 to 7 in declaration order. The MemberName values of the two interface methods differ from
 * their Java names.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcAxis2Placement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPresentableText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextPath;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.NamedSelect;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextLiteral extends IfcGeometricRepresentationItem implements NamedSelect {
    /**
     * Text content; getName reads through it, so it must be set before getName is called.
     */
    private com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPresentableText literal;
    private com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcAxis2Placement placement;
    private com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextPath path;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getLiteral")
    public final IfcPresentableText getLiteral() {
        return literal;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setLiteral")
    public final void setLiteral(IfcPresentableText value) {
        literal = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getPlacement")
    public final IfcAxis2Placement getPlacement() {
        return placement;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setPlacement")
    public final void setPlacement(IfcAxis2Placement value) {
        placement = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getPath")
    public final IfcTextPath getPath() {
        return path;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setPath")
    public final void setPath(IfcTextPath value) {
        path = value;
    }

    @Ordered(order = 6)
    @MemberName("getLiteralFromInterface_internalized")
    @Override
    public final String getName() {
        // Returns the String held inside the literal wrapper, so NamedSelect callers get plain
        // text rather than the IFC type.
        return this.getLiteral().getValue();
    }

    @Ordered(order = 7)
    @MemberName("getPlacementFromInterface_internalized")
    @Override
    public final IfcSelect getSelect() {
        return this.getPlacement();
    }
}
