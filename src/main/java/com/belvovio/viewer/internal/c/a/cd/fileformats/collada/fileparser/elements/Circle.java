/*
 * Holds a circle's radius and extra blocks and turns itself into a geometry node: overriding
 * createGeometry makes the inherited ColladaElement factory methods build a CircleNode from this
 * object.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.collada.nodes.CircleNode;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;

@MarkerAttribute
@ClassSpec(typeName = "circle_type")
public class Circle extends ColladaElement {
    /**
     * radius is a primitive double, so a circle whose radius was never set reads 0.0 rather than
     * null.
     */
    private double radius;
    private Extra[] extra;

    @GeometrySpec(name = "radius")
    public final double getRadius() {
        return radius;
    }

    @GeometrySpec(name = "radius")
    public final void setRadius(double value) {
        radius = value;
    }



    @GeometrySpec(name = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }


    @Override
    public ElementBase createGeometry() {
        // Each call builds a new node from this object; nothing is cached between calls.
        return new CircleNode(this);
    }
}
