/*
 * Models a morphology filter primitive with the standard region lengths and result, plus an input
 * name, an operator enumeration and a two-part radius. Scalar attributes are read through
 * getAnimatedValue. The radius object is split into X and Y parts by getValueX and getValueY, so
 * one markup attribute backs two script numbers. The public integer codes are published to scripts
 * under their own names alongside the getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilterattributes.RadiusAttribute;
import com.belvovio.viewer.internal.values2.SvgMorphologyOperatorAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEMorphologyElement")
public class SVGFEMorphologyElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * The operator codes are public and annotated, so scripts see 0, 1 and 2 under these names
     * next to the operator getter.
     */
    @DOMNameAttribute(name = "SVG_MORPHOLOGY_OPERATOR_UNKNOWN")
    public static final int SVG_MORPHOLOGY_OPERATOR_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_MORPHOLOGY_OPERATOR_ERODE")
    public static final int SVG_MORPHOLOGY_OPERATOR_ERODE = 1;
    @DOMNameAttribute(name = "SVG_MORPHOLOGY_OPERATOR_DILATE")
    public static final int SVG_MORPHOLOGY_OPERATOR_DILATE = 2;
    
    /**
     * Lengths start from 0% for x and y and 100% for width and height.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * Bound to the markup attribute in, but surfaced to scripts as in1 by getIn1.
     */
    private final AnimatedString in = new AnimatedString(this, "in");
    /**
     * Holds the operator attribute; its animated value is exposed as an SVGAnimatedEnumeration.
     */
    private final SvgMorphologyOperatorAttribute operator = new SvgMorphologyOperatorAttribute(this);
    /**
     * A single radius attribute yields two numbers, which getRadiusX and getRadiusY read as
     * separate parts.
     */
    private final RadiusAttribute radius = new RadiusAttribute(this);
    
    public SVGFEMorphologyElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @Override
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getAnimatedValue();
    }

    @Override
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getAnimatedValue();
    }

    @Override
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getAnimatedValue();
    }

    @Override
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getAnimatedValue();
    }

    @Override
    public SVGAnimatedString getResult() {
        return (SVGAnimatedString) result.getAnimatedValue();
    }

    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) in.getAnimatedValue();
    }

    @DOMNameAttribute(name = "operator")
    public SVGAnimatedEnumeration getOperator() {
        // Throws ClassCastException if the animated value is not an SVGAnimatedEnumeration.
        return (SVGAnimatedEnumeration) operator.getAnimatedValue();
    }

    @DOMNameAttribute(name = "radiusX")
    public SVGAnimatedNumber getRadiusX() {
        return (SVGAnimatedNumber) radius.getValueX();
    }

    @DOMNameAttribute(name = "radiusY")
    public SVGAnimatedNumber getRadiusY() {
        return (SVGAnimatedNumber) radius.getValueY();
    }
}
