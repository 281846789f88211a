/*
 * Exposes the geometry of an SVG radial gradient as six animated length attributes with percentage
 * defaults: centre cx/cy, radius r, focus fx/fy and focal radius fr. Each DOM-named getter returns
 * the current value of its matching LengthAttribute field. The constructor flags the element as
 * never rendered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.properties.LengthAttribute;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGRadialGradientElement")
public class SVGRadialGradientElement extends SVGGradientElement {

    /**
     * All six getters follow one pattern: the DOM name on each getter is the same string passed as
     * the attribute name to its backing field, for example "cx" for both.
     */
    @DOMNameAttribute(name = "cx")
    public SVGAnimatedLength getCx() {
        return cx.get_Value();
    }

    @DOMNameAttribute(name = "cy")
    public SVGAnimatedLength getCy() {
        return cy.get_Value();
    }

    @DOMNameAttribute(name = "r")
    public SVGAnimatedLength getR() {
        return r.get_Value();
    }

    @DOMNameAttribute(name = "fx")
    public SVGAnimatedLength getFx() {
        return fx.get_Value();
    }

    @DOMNameAttribute(name = "fy")
    public SVGAnimatedLength getFy() {
        return fy.get_Value();
    }

    @DOMNameAttribute(name = "fr")
    public SVGAnimatedLength getFr() {
        return fr.get_Value();
    }

    /**
     * Defaults apply when an attribute is absent: the centre and radius are 50%, the focus point
     * is "50%" and the focal radius is "0%". These fields run after super(name, document) returns,
     * so the superclass constructor must not call the getters above.
     */
    private final LengthAttribute cx = new LengthAttribute(this, "cx", "50%");
    private final LengthAttribute cy = new LengthAttribute(this, "cy", "50%");
    private final LengthAttribute r = new LengthAttribute(this, "r", "50%");
    private final LengthAttribute fx = new LengthAttribute(this, "fx", "50%");
    private final LengthAttribute fy = new LengthAttribute(this, "fy", "50%");
    private final LengthAttribute fr = new LengthAttribute(this, "fr", "0%");

    public SVGRadialGradientElement(QualifiedElementName name, Document2 document) {
        // Only NODE_NEVER_RENDERED is set here; the shape and graphics flags that the polyline and
        // rect elements set are not.
        super(name, document);
        flags.assignFlag(Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }
}
