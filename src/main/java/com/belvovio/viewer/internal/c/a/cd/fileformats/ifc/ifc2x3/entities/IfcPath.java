/*
 * Topological path entity that holds a collection of oriented edges behind a final getter and
 * setter pair.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPath extends IfcTopologicalRepresentationItem
{
    /**
     * The setter keeps the caller's collection reference, and the getter hands back that same
     * object, so later changes to that collection show through getEdgeList; it stays null until
     * set.
     */
    private IfcCollection<IfcOrientedEdge> edgeList;

    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcOrientedEdge.class)
    @MemberName("getEdgeList")
    public final IfcCollection<IfcOrientedEdge> getEdgeList()
    {
        return edgeList;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcOrientedEdge.class)
    @MemberName("setEdgeList")
    public final void setEdgeList(IfcCollection<IfcOrientedEdge> value)
    {
        edgeList = value;
    }
}
