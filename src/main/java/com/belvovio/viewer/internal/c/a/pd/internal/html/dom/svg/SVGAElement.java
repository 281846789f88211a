/*
 * SVG <a> element: exposes href and target as animated string properties and marks itself as a
 * container node. Each property object is created once per element and bound to it through this.
 * The getters return what the property objects' getValue yields, cast to SVGAnimatedString.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGAElement")
public class SVGAElement extends SVGGraphicsElement implements ISVGURIReference {
    /**
     * Unlike target, href is built with an extra null argument and the "xlink:href" name.
     */
    private final AnimatedString href = new AnimatedString(this, "href", null, "xlink:href");
    private final AnimatedString target = new AnimatedString(this, "target");

    public SVGAElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        // The flag is set right after the base constructor, so the element counts as a container
        // from creation.
        flags.assignFlag(Node.NodeFlags.NODE_IS_CONTAINER, true);
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) href.getValue();
    }

    @DOMNameAttribute(name = "target")
    public SVGAnimatedString getTarget() {
        return (SVGAnimatedString) target.getValue();
    }
}
