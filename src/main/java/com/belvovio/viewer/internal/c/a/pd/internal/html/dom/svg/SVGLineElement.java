/*
 * Models the SVG line element, whose geometry is the segment from (x1, y1) to (x2, y2). The
 * constructor flags the node as both shape and graphics. As a result, SVGGraphicsElement.getBBox
 * measures the line through equivalentPath, which builds a two-segment path from the four lengths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGLineElement")
public class SVGLineElement extends SVGGeometryElement {
    private final LengthAttribute x1 = new LengthAttribute(this, "x1");
    private final LengthAttribute y1 = new LengthAttribute(this, "y1");
    private final LengthAttribute x2 = new LengthAttribute(this, "x2");
    private final LengthAttribute y2 = new LengthAttribute(this, "y2");

    public SVGLineElement(QualifiedElementName nameAndNS, Document2 doc) {
        super(nameAndNS, doc);
        // NODE_IS_SHAPE sends getBBox down its path branch, and NODE_IS_GRAPHICS lets a parent
        // container include the line when it is rendered.
        flags.assignFlag(Node.NodeFlags.NODE_IS_SHAPE, true);
        flags.assignFlag(Node.NodeFlags.NODE_IS_GRAPHICS, true);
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

    @Override
    public SVGPathSegList equivalentPath() {
        // The path is an absolute moveto to the first point followed by an absolute lineto to the
        // second, built from base values rather than animated ones, so animating an endpoint does
        // not move the box; x1 10, y1 20, x2 40, y2 60 gives the path M 10 20 L 40 60.
        GenericList segments = new GenericList<>();

        segments.addItem(new SVGPathSegMovetoAbs(getX1().getBaseVal().getValue(), getY1().getBaseVal().getValue()));
        segments.addItem(new SVGPathSegLinetoAbs(getX2().getBaseVal().getValue(), getY2().getBaseVal().getValue()));

        return new SVGPathSegList(segments);
    }
}
