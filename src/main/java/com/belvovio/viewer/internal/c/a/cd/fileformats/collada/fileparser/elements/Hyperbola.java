/*
 * Holds a hyperbola's radius and extra children, and turns itself into a scene node through
 * createGeometry.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementChild;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.HyperbolaNode;

@MarkerAttribute
@ElementType(name = "hyperbola_type")
public class Hyperbola extends ColladaElement {

    /**
     * Kept as the child's raw text; no numbers are parsed from it here.
     */
    private String radius;

    private Extra[] extra;

    @ElementChild(name = "radius")
    public final String getRadius() {
        return this.radius;
    }

    @ElementChild(name = "radius")
    public final void setRadius(String value) {
        this.radius = value;
    }

    @ElementChild(name = "extra")
    public final Extra[] getExtra() {
        return this.extra;
    }

    @ElementChild(name = "extra")
    public final void setExtra(Extra[] value) {
        this.extra = value;
    }

    @Override
    public ElementBase createGeometry() {
        return new HyperbolaNode(this);
    }
}
