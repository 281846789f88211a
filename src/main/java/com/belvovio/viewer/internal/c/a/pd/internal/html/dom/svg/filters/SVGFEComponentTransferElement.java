/*
 * Exposes an SVG component-transfer filter primitive to the script DOM. It carries only the
 * standard subregion, result and single-input attributes. Each is held by an attribute object
 * bound to this element and read by a getter that casts its current value to the SVG DOM type. The
 * per-channel transfer functions are not held here, because in SVG they are separate child
 * elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.LengthAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEComponentTransferElement")
public class SVGFEComponentTransferElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * x and y are given 0% and width and height 100%, which are SVG's defaults for a primitive
     * subregion.
     */
    private final LengthAttribute xPropertyMaker = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute yPropertyMaker = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute widthPropertyMaker = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute heightPropertyMaker = new LengthAttribute(this, "height", "100%");
    private final AnimatedString resultPropertyMaker = new AnimatedString(this, "result"); //$NON-NLS-1$
    /**
     * The markup attribute is "in"; getIn1 exposes it under the DOM name in1.
     */
    private final AnimatedString in1PropertyMaker = new AnimatedString(this, "in"); //$NON-NLS-1$

    /**
     * The attribute fields above are created only after this super call returns, so the superclass
     * constructor would see them as null.
     */
    public SVGFEComponentTransferElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @Override
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) xPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) yPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) widthPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) heightPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedString getResult() {
        return (SVGAnimatedString) resultPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) in1PropertyMaker.getValue();
    }
}
