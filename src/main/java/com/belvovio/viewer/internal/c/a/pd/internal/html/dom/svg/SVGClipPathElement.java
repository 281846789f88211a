/*
 * SVG <clipPath> element: exposes clipPathUnits, which defaults to userSpaceOnUse, and a transform
 * list. The constructor flags the element as a container that is never rendered in place. Both
 * properties are built once per element, and their getters cast what getValue returns to the DOM
 * types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.properties.AnimatedTransformList;
import com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGClipPathElement")
public class SVGClipPathElement extends SVGElement implements ISVGUnitTypes {
    /**
     * The units are kept in the same attribute type used for gradient units, starting from
     * "userSpaceOnUse".
     */
    private final SvgGradientUnitsAttribute clipPathUnits = new SvgGradientUnitsAttribute(this, "clipPathUnits", "userSpaceOnUse");
    private final AnimatedTransformList transform = new AnimatedTransformList(this, "transform", 1);

    public SVGClipPathElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        flags.assignFlag(Node.NodeFlags.NODE_IS_CONTAINER, true);
        // A clip path's content is not drawn where it appears in the tree; it matters only where
        // another element references it for clipping.
        flags.assignFlag(Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }

    @DOMNameAttribute(name = "clipPathUnits")
    public SVGAnimatedEnumeration getClipPathUnits() {
        return (SVGAnimatedEnumeration) clipPathUnits.getValue();
    }

    @DOMNameAttribute(name = "transform")
    public SVGAnimatedTransformList getTransform() {
        return (SVGAnimatedTransformList) transform.getValue();
    }
}
