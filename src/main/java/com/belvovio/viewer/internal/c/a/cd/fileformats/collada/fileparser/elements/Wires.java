/*
 * Holds a wires primitive: inputs, a vcount string, one p index list, extras, and the id, name and
 * count attributes. Each property is a plain field behind a final getter and setter, tagged with
 * the element or attribute name it maps to. createGeometry passes the whole element to a new
 * WiresNode, while the other geometry classes here build Shape types.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.WiresNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.AttributeField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ElementField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration(d = "wires_type")
public class Wires extends ColladaElement {
    private InputLocalOffset[] input;
    /**
     * Mapped from the vcount element but named edgesCount, this is kept as one unparsed string,
     * and this class does not split it into separate counts.
     */
    private String edgesCount;
    /**
     * A single Primitives, like triangles, rather than the arrays used by trifans and tristrips.
     */
    private Primitives primitives;
    private Extra[] extra;
    /**
     * Wires carry an id attribute but no material attribute, the reverse of the triangle classes.
     */
    private String id;
    private String name;
    private long count;

    @ElementField(b = "input")
    public final InputLocalOffset[] getInput() {
        return input;
    }

    @ElementField(b = "input")
    public final void setInput(InputLocalOffset[] value) {
        input = value;
    }

    @ElementField(b = "vcount")
    public final String getEdgesCount() {
        return edgesCount;
    }

    @ElementField(b = "vcount")
    public final void setEdgesCount(String value) {
        edgesCount = value;
    }

    @ElementField(b = "p")
    public final Primitives getPrimitives() {
        return primitives;
    }

    @ElementField(b = "p")
    public final void setPrimitives(Primitives value) {
        primitives = value;
    }

    @ElementField(b = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @ElementField(b = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }

    @AttributeField(b = "ID", a = "id")
    public final String getId() {
        return id;
    }

    @AttributeField(b = "ID", a = "id")
    public final void setId(String value) {
        id = value;
    }

    @AttributeField(b = "token", a = "name")
    public final String getName() {
        return name;
    }

    @AttributeField(b = "token", a = "name")
    public final void setName(String value) {
        name = value;
    }

    /**
     * The count is a long stored as set and is not checked against vcount or p here.
     */
    @AttributeField(a = "count")
    public final long getCount() {
        return count;
    }

    @AttributeField(a = "count")
    public final void setCount(long value) {
        count = value;
    }

    /**
     * Each call returns a new WiresNode built from this element.
     */
    @Override
    public ElementBase createGeometry() {
        return new WiresNode(this);
    }
}
