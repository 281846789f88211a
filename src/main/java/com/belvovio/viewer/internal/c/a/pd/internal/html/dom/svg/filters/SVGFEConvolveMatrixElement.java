/*
 * Exposes the attributes of a convolve-matrix filter primitive to scripts as DOM properties. Each
 * getter casts and returns the value of one final attribute helper bound to this element, so
 * repeated calls reach the same helper. Five getters implement
 * ISVGFilterPrimitiveStandardAttributes, and the rest are published under the names in their
 * DOMNameAttribute annotations. Paired values such as orderX and orderY, or kernelUnitLengthX and
 * kernelUnitLengthY, come from the first and second items of one shared helper, not from two
 * separate helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedInteger;
import com.belvovio.viewer.internal.properties.AnimatedNumberList;
import com.belvovio.viewer.internal.properties.BooleanAttribute;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.EdgeModeAttribute;
import com.belvovio.viewer.internal.values2.KernelOrderAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgcomplexproperties.KernelUnitLengthAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEConvolveMatrixElement")
public class SVGFEConvolveMatrixElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * Edge-mode codes published to scripts under the same names: 0 marks an unknown mode, and 1 to
     * 3 mark the duplicate, wrap and none modes.
     */
    @DOMNameAttribute(name = "SVG_EDGEMODE_UNKNOWN")
    public static final int SVG_EDGEMODE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_EDGEMODE_DUPLICATE")
    public static final int SVG_EDGEMODE_DUPLICATE = 1;
    @DOMNameAttribute(name = "SVG_EDGEMODE_WRAP")
    public static final int SVG_EDGEMODE_WRAP = 2;
    @DOMNameAttribute(name = "SVG_EDGEMODE_NONE")
    public static final int SVG_EDGEMODE_NONE = 3;
    /**
     * Field initializers run after super(name, doc) returns, so each helper receives an element
     * whose SVGElement part is already set up. The string after the attribute name is also passed
     * to the helper, for example "0%" for x and "100%" for width.
     */
    private final LengthAttribute xPropertyMaker = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute yPropertyMaker = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute widthPropertyMaker = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute heightPropertyMaker = new LengthAttribute(this, "height", "100%");
    private final AnimatedString resultPropertyMaker = new AnimatedString(this, "result");
    /**
     * Bound to the content attribute "in", while getIn1 publishes it to scripts as in1.
     */
    private final AnimatedString in1PropertyMaker = new AnimatedString(this, "in");
    /**
     * One helper carries both order numbers: getOrderX reads its first item and getOrderY its
     * second.
     */
    private final KernelOrderAttribute order = new KernelOrderAttribute(this);
    private final AnimatedNumberList kernelMatrixPropertyMaker = new AnimatedNumberList(this, "kernelMatrix");
    /**
     * divisor is built with "1" and bias with "0", while targetX and targetY below get no such
     * string.
     */
    private final FloatAttribute divisorPropertyMaker = new FloatAttribute(this, "divisor", "1");
    private final FloatAttribute biasPropertyMaker = new FloatAttribute(this, "bias", "0");
    private final AnimatedInteger targetXPropertyMaker = new AnimatedInteger(this, "targetX");
    private final AnimatedInteger targetYPropertyMaker = new AnimatedInteger(this, "targetY");
    private final EdgeModeAttribute edgeModePropertyMaker = new EdgeModeAttribute(this);
    /**
     * Assigned in the constructor because it needs doc.getBrowsingContext(), and the Document2
     * argument is only in scope there.
     */
    private final KernelUnitLengthAttribute kernelUnitLength;
    private final BooleanAttribute preserveAlphaPropertyMaker;

    public SVGFEConvolveMatrixElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        kernelUnitLength = new KernelUnitLengthAttribute(this, doc.getBrowsingContext());
        // Runs after all field initializers, so every other helper already exists when this one is
        // created. It is built with "false".
        preserveAlphaPropertyMaker = new BooleanAttribute(this, "preserveAlpha", "false");
    }

    @Override
    public SVGAnimatedLength getX() {
        // The cast relies on the helper's getValue returning an SVGAnimatedLength. Any other type
        // would throw ClassCastException when this getter is first called.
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
        // Published as in1, although the content attribute behind it is named "in".
        return (SVGAnimatedString) in1PropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "orderX")
    public SVGAnimatedInteger getOrderX() {
        return (SVGAnimatedInteger) order.getFirstItem();
    }

    @DOMNameAttribute(name = "orderY")
    public SVGAnimatedInteger getOrderY() {
        return (SVGAnimatedInteger) order.getSecondItem();
    }

    @DOMNameAttribute(name = "kernelMatrix")
    public SVGAnimatedNumberList getKernelMatrix() {
        return (SVGAnimatedNumberList) kernelMatrixPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "divisor")
    public SVGAnimatedNumber getDivisor() {
        return (SVGAnimatedNumber) divisorPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "bias")
    public SVGAnimatedNumber getBias() {
        return (SVGAnimatedNumber) biasPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "targetX")
    public SVGAnimatedInteger getTargetX() {
        return (SVGAnimatedInteger) targetXPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "targetY")
    public SVGAnimatedInteger getTargetY() {
        return (SVGAnimatedInteger) targetYPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "edgeMode")
    public SVGAnimatedEnumeration getEdgeMode() {
        return (SVGAnimatedEnumeration) edgeModePropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "kernelUnitLengthX")
    public SVGAnimatedNumber getKernelUnitLengthX() {
        // Both kernel-unit-length getters read the one helper built with the browsing context,
        // taking its first item for X and its second for Y.
        return (SVGAnimatedNumber) kernelUnitLength.getFirstItem();
    }

    @DOMNameAttribute(name = "kernelUnitLengthY")
    public SVGAnimatedNumber getKernelUnitLengthY() {
        return (SVGAnimatedNumber) kernelUnitLength.getSecondItem();
    }

    @DOMNameAttribute(name = "preserveAlpha")
    public SVGAnimatedBoolean getPreserveAlpha() {
        return (SVGAnimatedBoolean) preserveAlphaPropertyMaker.getValue();
    }
}
