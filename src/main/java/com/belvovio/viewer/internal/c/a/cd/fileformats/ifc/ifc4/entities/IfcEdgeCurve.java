package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * The edge curve represents the edge, the indication of its elementary geometric representation (curve geometry),
 * as well as the topological and geometric sense of the edge with respect to its drawing direction (ordered list of
 * the start and end vertices).
 *
 */
public class IfcEdgeCurve extends IfcEdge {
    private IfcCurve edgeGeometry;
    /**
     * This is an IfcBoolean reference rather than a primitive, so it is null until set.
     */
    private IfcBoolean sameSense;

    /**
     * Numbering restarts at 0 here even though IfcEdge already uses 0 to 3. The order values are
     * counted per declaring class, not across the hierarchy.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getEdgeGeometry")
    public final IfcCurve getEdgeGeometry() {
        return edgeGeometry;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setEdgeGeometry")
    public final void setEdgeGeometry(IfcCurve value) {
        this.edgeGeometry = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getSameSense")
    public final IfcBoolean getSameSense() {
        return sameSense;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setSameSense")
    public final void setSameSense(IfcBoolean value) {
        this.sameSense = value;
    }
}
