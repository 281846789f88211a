/*
 * Describes a COLLADA swept surface: one profile curve, three scalar parameters named axis,
 * direction and origin, and optional extras. createGeometry wraps the whole object in a
 * SweptSurfaceShape, which thereby gets every field through one reference.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.collada.nodes.SweptSurfaceShape;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@TypeSpec(name = "swept_surface_type")
@MarkerAttribute
public class SweptSurface extends ColladaElement {
    private Curve curve;
    /**
     * Primitive doubles default to 0.0, so an unset axis, direction or origin cannot be told apart
     * from an explicit zero.
     */
    private double axis;
    private double direction;
    private double origin;
    private Extra[] extras;

    @GeometrySpec(name = "curve")
    public final Curve getCurve() {
        return curve;
    }

    @GeometrySpec(name = "curve")
    public final void setCurve(Curve value) {
        curve = value;
    }

    /**
     * Unlike the curve and extra accessors, these three pairs give double.class explicitly in
     * their annotation, matching their primitive return and parameter types.
     */
    @GeometrySpec(name = "axis", type = double.class)
    public final double getAxis() {
        return axis;
    }

    @GeometrySpec(name = "axis", type = double.class)
    public final void setAxis(double value) {
        axis = value;
    }

    @GeometrySpec(name = "direction", type = double.class)
    public final double getDirection() {
        return direction;
    }

    @GeometrySpec(name = "direction", type = double.class)
    public final void setDirection(double value) {
        direction = value;
    }

    @GeometrySpec(name = "origin", type = double.class)
    public final double getOrigin() {
        return origin;
    }

    @GeometrySpec(name = "origin", type = double.class)
    public final void setOrigin(double value) {
        origin = value;
    }

    @GeometrySpec(name = "extra")
    public final Extra[] getExtra() {
        return extras;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value) {
        extras = value;
    }

    /**
     * Returns a new shape on each call; nothing in this class caches it.
     */
    @Override
    public ElementBase createGeometry() {
        return new SweptSurfaceShape(this);
    }
}
