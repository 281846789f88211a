/*
 * Models an SVG symbol element. It is a container flagged never rendered, and it exposes viewBox
 * and preserveAspectRatio through ISVGFitToViewBox, each backed by an attribute object created
 * with the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.viewer.internal.properties.AnimatedRect;
import com.belvovio.viewer.internal.properties.AspectRatioAttribute;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGSymbolElement")
public class SVGSymbolElement extends SVGGraphicsElement implements ISVGFitToViewBox {

    public SVGSymbolElement(QualifiedElementName name, Document2 document) {
        super(name, document);
        // Both flags are set: container, which none of the shape elements here set, and never
        // rendered.
        flags.assignFlag(Node.NodeFlags.NODE_IS_CONTAINER, true);
        flags.assignFlag(Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }

    @Override
    public SVGAnimatedRect getViewBox() {
        return viewBox.get_Value();
    }

    @Override
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return preserveAspectRatio.get_Value();
    }

    /**
     * The viewBox rect is bound to the "viewBox" attribute by name, while AspectRatioAttribute is
     * given only the element.
     */
    private final AnimatedRect viewBox = new AnimatedRect(this, "viewBox");
    private final AspectRatioAttribute preserveAspectRatio = new AspectRatioAttribute(this);
}
