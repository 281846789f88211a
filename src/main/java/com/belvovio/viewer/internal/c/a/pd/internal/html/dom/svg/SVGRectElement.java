/*
 * Models an SVG rectangle with six animated lengths, each tied to its attribute by name: position
 * x/y, size width/height and corner radii rx/ry. The getters hand out the animated length objects.
 * equivalentPath reads the animated value of all six and passes them to
 * PathSegBuilder.roundRectPath, which builds the outline. The constructor flags the node as both a
 * shape and a graphics element, like the polyline element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.PathSegBuilder;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGRectElement")
public class SVGRectElement
        extends SVGGeometryElement {
    /**
     * All six fields are built alike, from this element, the attribute name and the same third
     * argument.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", 1);
    private final LengthAttribute y = new LengthAttribute(this, "y", 1);
    private final LengthAttribute width = new LengthAttribute(this, "width", 1);
    private final LengthAttribute height = new LengthAttribute(this, "height", 1);
    private final LengthAttribute rx = new LengthAttribute(this, "rx", 1);
    private final LengthAttribute ry = new LengthAttribute(this, "ry", 1);

    public SVGRectElement(QualifiedElementName qualifiedName, Document2 document) {
        super(qualifiedName, document);
        flags.assignFlag(Node.NodeFlags.NODE_IS_SHAPE, true);
        flags.assignFlag(Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        return x.get_Value();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return y.get_Value();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return width.get_Value();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return height.get_Value();
    }

    @DOMNameAttribute(name = "rx")
    public SVGAnimatedLength getRx() {
        return rx.get_Value();
    }

    @DOMNameAttribute(name = "ry")
    public SVGAnimatedLength getRy() {
        return ry.get_Value();
    }

    @Override
    public SVGPathSegList equivalentPath() {
        // Arguments go in the fixed order x, y, width, height, rx, ry, and each is the animated
        // value, so an animated width changes the path. For x=10, y=20, width=100, height=50,
        // rx=ry=5 the builder receives (10, 20, 100, 50, 5, 5). Swapping the order would misplace
        // or resize the rectangle without any error.
        return PathSegBuilder.roundRectPath(getX().getAnimVal().getValue(), getY().getAnimVal().getValue(), getWidth().getAnimVal().getValue(), getHeight().getAnimVal().getValue(), getRx().getAnimVal().getValue(), getRy().getAnimVal().getValue());
    }
}
