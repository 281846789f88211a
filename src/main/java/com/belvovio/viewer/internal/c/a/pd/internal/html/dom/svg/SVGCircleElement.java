/*
 * SVG <circle> element: holds cx, cy and r as length attributes with "0" defaults and turns their
 * animated values into an equivalent path. The constructor flags the node as both a shape and a
 * graphics element. equivalentPath reads the current animated lengths through the three getters
 * and passes them to PathSegBuilder.circlePath.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.PathSegBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.properties.LengthAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGCircleElement")
public class SVGCircleElement extends SVGGeometryElement {
    /**
     * The "0" default applies when the attribute is absent, so a bare circle sits at the origin.
     */
    private final LengthAttribute cxPropertyMaker = new LengthAttribute(this, "cx", "0", 1);
    private final LengthAttribute cyPropertyMaker = new LengthAttribute(this, "cy", "0", 1);
    /**
     * Unlike cx and cy, r is built with an extra true argument.
     */
    private final LengthAttribute rPropertyMaker = new LengthAttribute(this, "r", "0", true, 1);

    public SVGCircleElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        flags.assignFlag(Node.NodeFlags.NODE_IS_SHAPE, true);
        flags.assignFlag(Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    @DOMNameAttribute(name = "cx")
    public SVGAnimatedLength getCx() {
        return (SVGAnimatedLength) cxPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "cy")
    public SVGAnimatedLength getCy() {
        return (SVGAnimatedLength) cyPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "r")
    public SVGAnimatedLength getR() {
        return (SVGAnimatedLength) rPropertyMaker.getValue();
    }

    @Override
    public SVGPathSegList equivalentPath() {
        // Uses animVal rather than baseVal, so the path follows the current animated values;
        // cx=10, cy=20, r=5 gives circlePath(10, 20, 5), and a bare circle gives circlePath(0, 0,
        // 0).
        return PathSegBuilder.circlePath(
                getCx().getAnimVal().getValue(),
                getCy().getAnimVal().getValue(),
                getR().getAnimVal().getValue()
        );
    }
}
