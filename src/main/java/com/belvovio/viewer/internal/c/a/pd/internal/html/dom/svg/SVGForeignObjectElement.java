/*
 * Models an SVG foreignObject element, a graphics element whose position and size come from four
 * animated lengths read through typed getters. Unlike the ellipse, it has no equivalent path and
 * is flagged as graphics only, not as a shape.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.properties.LengthAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGForeignObjectElement")
public class SVGForeignObjectElement extends SVGGraphicsElement {

    /**
     * Each length is bound to this element by attribute name. The getters cast the attribute's
     * animated value to SVGAnimatedLength, so any other wrapper type would fail with a
     * ClassCastException at the getter.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", 1);
    private final LengthAttribute y = new LengthAttribute(this, "y", 1);
    private final LengthAttribute width = new LengthAttribute(this, "width", 1);
    private final LengthAttribute height = new LengthAttribute(this, "height", 1);

    public SVGForeignObjectElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);

        flags.assignFlag(Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getAnimatedValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getAnimatedValue();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getAnimatedValue();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getAnimatedValue();
    }

}
