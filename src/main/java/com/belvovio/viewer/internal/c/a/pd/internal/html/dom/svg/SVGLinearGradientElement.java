/*
 * Models the SVG linearGradient element, exposing its animated start coordinates x1, y1 and end
 * coordinates x2, y2 to the DOM. The constructor marks the node as never rendered, on top of
 * whatever SVGGradientElement sets up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.properties.LengthAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGLinearGradientElement")
public class SVGLinearGradientElement extends SVGGradientElement {
    private final LengthAttribute x1 = new LengthAttribute(this, "x1");
    private final LengthAttribute y1 = new LengthAttribute(this, "y1");
    /**
     * x2 is the only coordinate given a default string, 100%; x1, y1 and y2 fall back to whatever
     * the holder uses when no default is passed.
     */
    private final LengthAttribute x2 = new LengthAttribute(this, "x2", "100%");
    private final LengthAttribute y2 = new LengthAttribute(this, "y2");

    public SVGLinearGradientElement(QualifiedElementName nameAndNS, Document2 doc) {
        super(nameAndNS, doc);
        // The gradient is flagged as never rendered, so its coordinates are read only through
        // these getters and not drawn as content.
        flags.assignFlag(Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }

    @DOMNameAttribute(name = "x1")
    public SVGAnimatedLength getX1() {
        return (SVGAnimatedLength) x1.getValue();
    }

    @DOMNameAttribute(name = "y1")
    public SVGAnimatedLength getY1() {
        return (SVGAnimatedLength) y1.getValue();
    }

    @DOMNameAttribute(name = "x2")
    public SVGAnimatedLength getX2() {
        return (SVGAnimatedLength) x2.getValue();
    }

    @DOMNameAttribute(name = "y2")
    public SVGAnimatedLength getY2() {
        return (SVGAnimatedLength) y2.getValue();
    }
}
