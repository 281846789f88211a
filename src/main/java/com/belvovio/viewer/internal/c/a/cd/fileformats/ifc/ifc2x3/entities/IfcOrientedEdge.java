/*
 * Holds an edge reference and a boolean orientation flag for an edge that is itself an IfcEdge
 * subtype, with a getter and setter for each.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOrientedEdge extends IfcEdge {
    /**
     * Can hold any IfcEdge, including another IfcOrientedEdge, because the field type is the
     * superclass.
     */
    private IfcEdge edgeElement;
    /**
     * A primitive boolean, so it reads false until set and can never be null.
     */
    private boolean orientation;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getEdgeElement")
    public final IfcEdge getEdgeElement() {
        return this.edgeElement;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setEdgeElement")
    public final void setEdgeElement(IfcEdge value) {
        this.edgeElement = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getOrientation")
    public final boolean getOrientation() {
        return this.orientation;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setOrientation")
    public final void setOrientation(boolean value) {
        this.orientation = value;
    }
}
