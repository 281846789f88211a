package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A loop that is described by a set of oriented edges. These are grouped together to provide the closed path of
 * the loop. The loop has to be connected or closed..
 *
 */
public class IfcEdgeLoop extends IfcLoop {

    private IfcCollection<IfcOrientedEdge> edgeList;

    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcOrientedEdge.class)
    @MemberName("getEdgeList")
    public final IfcCollection<IfcOrientedEdge> getEdgeList() {
        return this.edgeList;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcOrientedEdge.class)
    @MemberName("setEdgeList")
    public final void setEdgeList(IfcCollection<IfcOrientedEdge> value) {
        // Keeps the caller's collection reference, so later changes made through either side are
        // visible through getEdgeList.
        this.edgeList = value;
    }
}
