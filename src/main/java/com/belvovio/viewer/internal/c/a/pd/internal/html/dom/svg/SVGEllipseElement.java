/*
 * Models an SVG ellipse element. Four length attributes hold the centre and the two radii, and the
 * getters expose their animated wrappers to script. equivalentPath turns the current animated
 * values into a closed path made of one move and four elliptical arcs. SVGGeometryElement measures
 * and walks whatever equivalentPath returns, so this override is what gives an ellipse its total
 * length and its points along the outline. The constructor marks the node as both a shape and a
 * graphics element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGEllipseElement")
public class SVGEllipseElement extends SVGGeometryElement {

    /**
     * Centre x. Each of the four lengths is bound to this element under its attribute name, and
     * the getters below cast the attribute's animated value to SVGAnimatedLength.
     */
    private final LengthAttribute cx = new LengthAttribute(this, "cx", 1);
    private final LengthAttribute cy = new LengthAttribute(this, "cy", 1);
    private final LengthAttribute rx = new LengthAttribute(this, "rx", 1);
    private final LengthAttribute ry = new LengthAttribute(this, "ry", 1);

    public SVGEllipseElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);

        flags.assignFlag(Node.NodeFlags.NODE_IS_SHAPE, true);
        flags.assignFlag(Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    @DOMNameAttribute(name = "cx")
    public SVGAnimatedLength getCx() {
        return (SVGAnimatedLength) cx.getAnimatedValue();
    }

    @DOMNameAttribute(name = "cy")
    public SVGAnimatedLength getCy() {
        return (SVGAnimatedLength) cy.getAnimatedValue();
    }

    @DOMNameAttribute(name = "rx")
    public SVGAnimatedLength getRx() {
        return (SVGAnimatedLength) rx.getAnimatedValue();
    }

    @DOMNameAttribute(name = "ry")
    public SVGAnimatedLength getRy() {
        return (SVGAnimatedLength) ry.getAnimatedValue();
    }

    @Override
    public SVGPathSegList equivalentPath() {
        // The path starts at the rightmost point (cx+rx, cy) and passes through (cx, cy+ry), the
        // leftmost point and (cx, cy-ry). Each arc is a quarter of the ellipse with radii rx and
        // ry, no rotation, large-arc off and sweep on, so all four turn the same way. With cx=10,
        // cy=20, rx=5 and ry=3, the points are (15,20), (10,23), (5,20), (10,17) and back to
        // (15,20).
        GenericList segments = new GenericList<>();

        segments.addItem(new SVGPathSegMovetoAbs(
                getCx().getAnimVal().getValue() + getRx().getAnimVal().getValue(),
                getCy().getAnimVal().getValue()
        ));

        segments.addItem(new SVGPathSegArcAbs(
                getCx().getAnimVal().getValue(),
                getCy().getAnimVal().getValue() + getRy().getAnimVal().getValue(),
                getRx().getAnimVal().getValue(),
                getRy().getAnimVal().getValue(),
                0f, false, true
        ));

        segments.addItem(new SVGPathSegArcAbs(
                getCx().getAnimVal().getValue() - getRx().getAnimVal().getValue(),
                getCy().getAnimVal().getValue(),
                getRx().getAnimVal().getValue(),
                getRy().getAnimVal().getValue(),
                0f, false, true
        ));

        segments.addItem(new SVGPathSegArcAbs(
                getCx().getAnimVal().getValue(),
                getCy().getAnimVal().getValue() - getRy().getAnimVal().getValue(),
                getRx().getAnimVal().getValue(),
                getRy().getAnimVal().getValue(),
                0f, false, true
        ));

        // The last arc ends on the move point, which closes the outline without a closepath
        // segment. Every coordinate is read afresh from animVal, so the path uses the animated
        // values current at call time.
        segments.addItem(new SVGPathSegArcAbs(
                getCx().getAnimVal().getValue() + getRx().getAnimVal().getValue(),
                getCy().getAnimVal().getValue(),
                getRx().getAnimVal().getValue(),
                getRy().getAnimVal().getValue(),
                0f, false, true
        ));

        return new SVGPathSegList(segments);
    }

}
