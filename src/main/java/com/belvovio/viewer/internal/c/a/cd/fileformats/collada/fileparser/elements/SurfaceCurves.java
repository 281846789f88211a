/*
 * Groups the curve children and optional extras of a COLLADA surface_curves element. Both arrays
 * are stored by reference exactly as given and start null, and unlike Spline no createGeometry
 * override is declared here, so any geometry behavior is the one inherited from ColladaElement.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@TypeSpec(name = "surface_curves_type")
@MarkerAttribute
public class SurfaceCurves extends ColladaElement {
    private Curve[] curves;
    private Extra[] extras;

    @GeometrySpec(name = "curve")
    public final Curve[] getCurve() {
        return curves;
    }

    @GeometrySpec(name = "curve")
    public final void setCurve(Curve[] value) {
        curves = value;
    }

    @GeometrySpec(name = "extra")
    public final Extra[] getExtra() {
        return extras;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value) {
        extras = value;
    }
}
