/*
 * Exposes an SVG composite filter primitive to the script DOM. It combines two inputs, named by in
 * and in2, using the operator attribute, with k1 to k4 as coefficients for the arithmetic
 * operator. Every attribute is held by its own attribute object bound to this element. Each getter
 * returns that object's current value, cast to the SVG DOM type. The subregion lengths and the
 * result name come through ISVGFilterPrimitiveStandardAttributes, as in the other filter
 * primitives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.EnumAttribute;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.CompositeOperatorAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFECompositeElement")
public class SVGFECompositeElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * DOM codes for the operator attribute, numbered as in the SVG DOM. 0 marks an unrecognised
     * operator and 6 selects the arithmetic form that uses k1 to k4.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_UNKNOWN")
    public static final int SVG_FECOMPOSITE_OPERATOR_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_OVER")
    public static final int SVG_FECOMPOSITE_OPERATOR_OVER = 1;
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_IN")
    public static final int SVG_FECOMPOSITE_OPERATOR_IN = 2;
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_OUT")
    public static final int SVG_FECOMPOSITE_OPERATOR_OUT = 3;
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_ATOP")
    public static final int SVG_FECOMPOSITE_OPERATOR_ATOP = 4;
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_XOR")
    public static final int SVG_FECOMPOSITE_OPERATOR_XOR = 5;
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_ARITHMETIC")
    public static final int SVG_FECOMPOSITE_OPERATOR_ARITHMETIC = 6;

    /**
     * x and y are given 0% and width and height 100%, matching SVG's default subregion of the
     * whole filter region.
     */
    private final LengthAttribute xPropertyMaker = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute yPropertyMaker = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute widthPropertyMaker = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute heightPropertyMaker = new LengthAttribute(this, "height", "100%");
    private final AnimatedString resultPropertyMaker = new AnimatedString(this, "result"); //$NON-NLS-1$
    /**
     * The markup attribute is "in", while the DOM names it in1 through getIn1; in2 keeps the same
     * name in both.
     */
    private final AnimatedString in1PropertyMaker = new AnimatedString(this, "in"); //$NON-NLS-1$
    private final AnimatedString in2PropertyMaker = new AnimatedString(this, "in2"); //$NON-NLS-1$
    /**
     * All four coefficients are given "0". SVG combines them per pixel as result = k1*i1*i2 +
     * k2*i1 + k3*i2 + k4. With k2 = 1 and the rest 0, the output equals the first input; with all
     * four at 0, it is fully transparent black.
     */
    private final FloatAttribute k1PropertyMaker = new FloatAttribute(this, "k1", "0"); //$NON-NLS-1$ //$NON-NLS-2$
    private final FloatAttribute k2PropertyMaker = new FloatAttribute(this, "k2", "0"); //$NON-NLS-1$ //$NON-NLS-2$
    private final FloatAttribute k3PropertyMaker = new FloatAttribute(this, "k3", "0"); //$NON-NLS-1$ //$NON-NLS-2$
    private final FloatAttribute k4PropertyMaker = new FloatAttribute(this, "k4", "0"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * The operator object is a dedicated subclass, unlike the name-based attribute objects above.
     */
    private final EnumAttribute operatorPropertyMaker = new CompositeOperatorAttribute(this);

    /**
     * Field initializers run after this super call, so the superclass constructor must not reach
     * any getter here.
     */
    public SVGFECompositeElement(QualifiedElementName name, Document2 doc) {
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

    @DOMNameAttribute(name = "in2")
    public SVGAnimatedString getIn2() {
        return (SVGAnimatedString) in2PropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "operator")
    public SVGAnimatedEnumeration getOperator() {
        return (SVGAnimatedEnumeration) operatorPropertyMaker.getValue();
    }

    /**
     * k1 to k4 only matter when getOperator() reports SVG_FECOMPOSITE_OPERATOR_ARITHMETIC; SVG
     * ignores them for the other operators.
     */
    @DOMNameAttribute(name = "k1")
    public SVGAnimatedNumber getK1() {
        return (SVGAnimatedNumber) k1PropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "k2")
    public SVGAnimatedNumber getK2() {
        return (SVGAnimatedNumber) k2PropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "k3")
    public SVGAnimatedNumber getK3() {
        return (SVGAnimatedNumber) k3PropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "k4")
    public SVGAnimatedNumber getK4() {
        return (SVGAnimatedNumber) k4PropertyMaker.getValue();
    }
}
