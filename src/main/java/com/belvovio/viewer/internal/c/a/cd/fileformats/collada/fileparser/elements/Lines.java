/*
 * Holds a lines primitive: repeated input children, a single p child held as Primitives, repeated
 * extra children, and name, count and material attributes. createGeometry hands this whole
 * element, inputs and primitives together, to a new LinesNode. Linestrips has the same shape
 * except that its p child is an array.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.LinesNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "lines_type"
)
public class Lines extends ColladaElement {
    private InputLocalOffset[] input;
    /**
     * Only one Primitives object is kept for the p child, unlike Linestrips, which keeps an array;
     * setting it again replaces the earlier value.
     */
    private Primitives primitives;
    private Extra[] extra;
    private String name;
    /**
     * Starts at 0; setCount stores the value without comparing it to the data in primitives or the
     * number of inputs.
     */
    private long count;
    /**
     * Null until set; held as the NCName string named by the annotation's type, not as a looked-up
     * Material.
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
    public final Primitives getPrimitives() {
        return primitives;
    }

    @ChildElement(
            name = "p"
    )
    public final void setPrimitives(Primitives value) {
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
     * A new LinesNode is made on each call, so two calls give two separate nodes over the same
     * element.
     */
    @Override
    public ElementBase createGeometry() {
        return new LinesNode(this);
    }
}
