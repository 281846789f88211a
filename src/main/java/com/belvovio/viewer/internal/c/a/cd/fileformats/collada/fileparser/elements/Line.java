/*
 * Holds a line element with origin and direction children and repeated extra children, and turns
 * itself into a LineNode through createGeometry.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.LineNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "line_type"
)
public class Line extends ColladaElement {
    /**
     * Origin and direction are kept as raw strings; nothing in this class splits them into numbers
     * or checks how many values they hold.
     */
    private String origin;
    private String direction;
    private Extra[] extra;

    @ChildElement(
            name = "origin"
    )
    public final String getOrigin() {
        return origin;
    }

    @ChildElement(
            name = "origin"
    )
    public final void setOrigin(String value) {
        origin = value;
    }

    @ChildElement(
            name = "direction"
    )
    public final String getDirection() {
        return direction;
    }

    @ChildElement(
            name = "direction"
    )
    public final void setDirection(String value) {
        direction = value;
    }

    @ChildElement(
            name = "extra"
    )
    public final Extra[] getExtra() {
        return extra;
    }

    @ChildElement(
            name = "extra"
    )
    public final void setExtra(Extra[] value) {
        extra = value;
    }

    /**
     * Each call builds a new LineNode and passes this element to its constructor, so the node
     * receives the element that holds the fields above.
     */
    @Override
    public ElementBase createGeometry() {
        return new LineNode(this);
    }
}
