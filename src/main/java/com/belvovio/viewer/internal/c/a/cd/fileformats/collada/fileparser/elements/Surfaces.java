/*
 * Groups a list of Surface children with optional extras for a COLLADA surfaces element. Both
 * arrays are kept by reference exactly as the setters receive them and are null until set; no
 * createGeometry override is declared here, while each contained Surface declares its own.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@TypeSpec(name = "surfaces_type")
@MarkerAttribute
public class Surfaces extends ColladaElement {
    private Surface[] surfaces;
    private Extra[] extras;

    @GeometrySpec(name = "surface")
    public final Surface[] getSurface() {
        return surfaces;
    }

    @GeometrySpec(name = "surface")
    public final void setSurface(Surface[] value) {
        surfaces = value;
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
