/*
 * Holds the parsed content of a COLLADA spline: its source arrays, one control_vertices child,
 * optional extras and a closed flag. Each is exposed through a getter and setter pair that carry
 * the same annotation, so both directions use one name. Its only behavior is createGeometry, which
 * hands the whole object to a SplineShape.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.collada.nodes.SplineShape;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.events.TaggedValue;

@TypeSpec(name = "spline_type")
@MarkerAttribute
public class Spline extends ColladaElement {
    private Source[] sources;
    private ControlVertices controlVertices;
    private Extra[] extras;
    /**
     * Starts false, so a spline whose closed attribute is never set reports itself as open.
     */
    private boolean closed = false;

    @GeometrySpec(name = "source")
    public final Source[] getSource() {
        return sources;
    }

    @GeometrySpec(name = "source")
    public final void setSource(Source[] value) {
        sources = value;
    }

    @GeometrySpec(name = "control_vertices")
    public final ControlVertices getControlVertices() {
        return controlVertices;
    }

    @GeometrySpec(name = "control_vertices")
    public final void setControlVertices(ControlVertices value) {
        controlVertices = value;
    }

    @GeometrySpec(name = "extra")
    public final Extra[] getExtra() {
        return extras;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value) {
        extras = value;
    }

    @AttributeSpec(name = "closed")
    @TaggedValue(flag = false, type = boolean.class)
    public final boolean getClosed() {
        return closed;
    }

    @AttributeSpec(name = "closed")
    @TaggedValue(flag = false, type = boolean.class)
    public final void setClosed(boolean value) {
        closed = value;
    }

    /**
     * Passes this instance itself rather than its separate fields, so the shape receives the
     * sources, control vertices and closed flag through one reference.
     */
    @Override
    public ElementBase createGeometry() {
        return new SplineShape(this);
    }
}
