/*
 * Represents a torus element, with its radius kept as text and any extra blocks, and turns itself
 * into a shape through createGeometry.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.TorusShape;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ElementField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration(d = "torus_type")
public class Torus extends ColladaElement {

    /**
     * The radius stays an unparsed string, and this class does no number conversion on it.
     */
    private String radius;
    private Extra[] extra;

    @ElementField(b = "radius")
    public final String getRadius() {
        return radius;
    }

    @ElementField(b = "radius")
    public final void setRadius(String value) {
        radius = value;
    }

    @ElementField(b = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @ElementField(b = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }

    /**
     * Each call builds a new TorusShape from this element rather than reusing an earlier one.
     */
    @Override
    public ElementBase createGeometry() {
        return new TorusShape(this);
    }
}
