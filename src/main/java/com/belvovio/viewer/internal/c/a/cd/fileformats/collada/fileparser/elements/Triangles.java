/*
 * Holds a triangles primitive: its inputs, the index list from the p element, extras, and the
 * name, count and material attributes. createGeometry passes the whole element to a new
 * TrianglesShape rather than passing single values. Getters return the stored references, so a
 * caller that changes a returned array changes this element.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.TrianglesShape;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.AttributeField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ElementField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration(d = "triangles_type")
public class Triangles extends ColladaElement {
    private InputLocalOffset[] input;
    /**
     * Triangles keep a single Primitives for p, unlike trifans and tristrips, which hold arrays,
     * so only one p list is held here.
     */
    private Primitives primitives;
    private Extra[] extra;
    private String name;
    private long count;
    private String material;

    @ElementField(b = "input")
    public final InputLocalOffset[] getInput() {
        return input;
    }

    @ElementField(b = "input")
    public final void setInput(InputLocalOffset[] value) {
        input = value;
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

    @AttributeField(b = "token", a = "name")
    public final String getName() {
        return name;
    }

    @AttributeField(b = "token", a = "name")
    public final void setName(String value) {
        name = value;
    }

    /**
     * The count is a long stored as set, and this class does not check it against the length of
     * the index list.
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
     * The material attribute is typed NCName and kept verbatim, and this class does not resolve it
     * to a material.
     */
    @AttributeField(b = "NCName", a = "material")
    public final String getMaterial() {
        return material;
    }

    @AttributeField(b = "NCName", a = "material")
    public final void setMaterial(String value) {
        material = value;
    }

    @Override
    public ElementBase createGeometry() {
        return new TrianglesShape(this);
    }
}
