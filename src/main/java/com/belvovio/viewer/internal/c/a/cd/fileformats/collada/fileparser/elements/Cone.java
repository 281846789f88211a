/*
 * Holds a cone's radius, angle and extra blocks, and overrides createGeometry so the inherited
 * factory methods build a ConeNode from it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.collada.nodes.ConeNode;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;

@MarkerAttribute
@ClassSpec(typeName = "cone_type")
public class Cone extends ColladaElement {
    /**
     * radius is a double while angle is a float; both are primitives, so values never set read as
     * 0 rather than null.
     */
    private double radius;
    private float angle;
    private Extra[] extra;

    @GeometrySpec(name = "radius")
    public final double getRadius() {
        return radius;
    }

    @GeometrySpec(name = "radius")
    public final void setRadius(double value) {
        radius = value;
    }



    @GeometrySpec(name = "angle")
    public final float getAngle() {
        return angle;
    }

    @GeometrySpec(name = "angle")
    public final void setAngle(float value) {
        angle = value;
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
        // A new ConeNode is created on each call and given this object; the base class's factories
        // then set styles and other capabilities on it.
        return new ConeNode(this);
    }
}
