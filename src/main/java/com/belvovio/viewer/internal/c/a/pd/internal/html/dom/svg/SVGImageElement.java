/*
 * Models the SVG image element as a graphics element that exposes its animated x, y, width,
 * height, preserveAspectRatio and href to the DOM. The constructor marks the node as graphics, so
 * a container's getBBox in SVGGraphicsElement includes the image when it is rendered. getBBox
 * reads the animated x, y, width and height exposed here to form the image's own box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.properties.AspectRatioAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGImageElement")
public class SVGImageElement extends SVGGraphicsElement implements ISVGURIReference {
    private final LengthAttribute x = new LengthAttribute(this, "x", 1);
    private final LengthAttribute y = new LengthAttribute(this, "y", 1);
    private final LengthAttribute width = new LengthAttribute(this, "width", 1);
    private final LengthAttribute height = new LengthAttribute(this, "height", 1);
    private final AspectRatioAttribute preserveAspectRatio = new AspectRatioAttribute(this);
    /**
     * The holder receives both href and xlink:href as attribute names, with an empty string as the
     * default value.
     */
    private final AnimatedString href = new AnimatedString(this, "href", "", "xlink:href");

    public SVGImageElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);

        // Without NODE_IS_GRAPHICS, a parent container's getBBox would skip this image even when
        // it is rendered.
        flags.assignFlag(Node.NodeFlags.NODE_IS_GRAPHICS, true);
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        // getBBox reads these lengths' animVal, so animating x, y, width or height changes the
        // reported box while the base values stay as written.
        return (SVGAnimatedLength) this.x.getValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) this.y.getValue();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) this.width.getValue();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) this.height.getValue();
    }

    @DOMNameAttribute(name = "preserveAspectRatio")
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (SVGAnimatedPreserveAspectRatio) this.preserveAspectRatio.getValue();
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) this.href.getValue();
    }
}
