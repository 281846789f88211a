/*
 * Holds a triangle-strip primitive: inputs, an array of p index lists, extras, and the name, count
 * and material attributes. Each property is a plain field behind a final getter and setter, tagged
 * with the element or attribute name it maps to. createGeometry passes this whole element to a new
 * TristripsShape on each call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.TristripsShape;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.AttributeField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ElementField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration(d = "tristrips_type")
public class Tristrips extends ColladaElement {
    private InputLocalOffset[] input;
    /**
     * This is an array because a strip primitive can carry several p elements, one per strip, and
     * it stays null until setPrimitives is called.
     */
    private Primitives[] primitives;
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

    /**
     * The element name is p while the Java property is primitives, so the getter and setter
     * annotations must keep the same string.
     */
    @ElementField(b = "p")
    public final Primitives[] getPrimitives() {
        return primitives;
    }

    @ElementField(b = "p")
    public final void setPrimitives(Primitives[] value) {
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
     * The count is a long stored as set and is not compared here with the number of p entries.
     */
    @AttributeField(a = "count")
    public final long getCount() {
        return count;
    }

    @AttributeField(a = "count")
    public final void setCount(long value) {
        count = value;
    }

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
        return new TristripsShape(this);
    }
}
