package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * The edge represents an elementary boundary of a IfcOrientedEdge and a connected path subtype.. The edge is
 * always bounded by the vertices. The geometric representation, however, is not provided on this level of the
 * topological representation hierarchy. This provides the option to assign different geometric representations
 * to an edge (e.g. curves or subtypes of curves) without changing the topology. .
 *
 */
public class IfcEdge extends IfcTopologicalRepresentationItem {

    /**
     * Both vertices start as null and are set independently. No rule here requires them to differ
     * or both to be present.
     */
    private IfcVertex edgeStart;
    private IfcVertex edgeEnd;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getEdgeStart")
    public final IfcVertex getEdgeStart() {
        return edgeStart;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setEdgeStart")
    public final void setEdgeStart(IfcVertex value) {
        this.edgeStart = value;
    }

    /**
     * Orders 2 and 3 continue the sequence after the start vertex pair, which keeps the accessors
     * numbered in declaration order.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getEdgeEnd")
    public final IfcVertex getEdgeEnd() {
        return edgeEnd;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setEdgeEnd")
    public final void setEdgeEnd(IfcVertex value) {
        this.edgeEnd = value;
    }
}
