/*
 * Holds a linestrips primitive: repeated input children, repeated p children held as a Primitives
 * array, repeated extra children, and name, count and material attributes. createGeometry builds a
 * LineStripsShape from this element.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.LineStripsShape;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "linestrips_type"
)
public class Linestrips extends ColladaElement {
    private InputLocalOffset[] input;
    /**
     * Unlike Lines, the p child maps to an array here, so one linestrips element can carry several
     * Primitives; the array is stored by reference and is null until setPrimitives is called.
     */
    private Primitives[] primitives;
    private Extra[] extra;
    private String name;
    /**
     * Starts at 0 and is stored as given; nothing here checks it against the length of primitives.
     */
    private long count;
    /**
     * Material stays a plain NCName string; this class does not look it up.
     */
    private String material;

    @ChildElement(
            name = "input"
    )
    public final InputLocalOffset[] getInput() {
        return input;
    }

    @ChildElement(
            name = "input"
    )
    public final void setInput(InputLocalOffset[] value) {
        input = value;
    }

    @ChildElement(
            name = "p"
    )
    public final Primitives[] getPrimitives() {
        return primitives;
    }

    @ChildElement(
            name = "p"
    )
    public final void setPrimitives(Primitives[] value) {
        primitives = value;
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

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final String getName() {
        return name;
    }

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final void setName(String value) {
        name = value;
    }

    @ColladaAttribute(
            name = "count"
    )
    public final long getCount() {
        return count;
    }

    @ColladaAttribute(
            name = "count"
    )
    public final void setCount(long value) {
        count = value;
    }

    @ColladaAttribute(
            type = "NCName",
            name = "material"
    )
    public final String getMaterial() {
        return material;
    }

    @ColladaAttribute(
            type = "NCName",
            name = "material"
    )
    public final void setMaterial(String value) {
        material = value;
    }

    /**
     * Each call constructs a new LineStripsShape around this element, so repeated calls do not
     * share one shape.
     */
    @Override
    public ElementBase createGeometry() {
        return new LineStripsShape(this);
    }
}
