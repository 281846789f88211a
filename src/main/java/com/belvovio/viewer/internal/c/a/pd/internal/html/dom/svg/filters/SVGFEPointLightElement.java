/*
 * Describes a point light source as a DOM element holding three numeric coordinates, x, y and z.
 * Each coordinate is bound to the matching markup attribute and exposed as an animated number. The
 * class does not implement the filter-primitive interface, so it carries no region lengths or
 * result name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.properties.FloatAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEPointLightElement")
public class SVGFEPointLightElement extends SVGElement {
    /**
     * The coordinates are plain floats, not lengths with percent defaults as on the primitives,
     * and are created without initial text.
     */
    private final FloatAttribute x = new FloatAttribute(this, "x");
    private final FloatAttribute y = new FloatAttribute(this, "y");
    private final FloatAttribute z = new FloatAttribute(this, "z");

    public SVGFEPointLightElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedNumber getX() {
        return (SVGAnimatedNumber) x.getAnimatedValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedNumber getY() {
        return (SVGAnimatedNumber) y.getAnimatedValue();
    }

    @DOMNameAttribute(name = "z")
    public SVGAnimatedNumber getZ() {
        return (SVGAnimatedNumber) z.getAnimatedValue();
    }
}
