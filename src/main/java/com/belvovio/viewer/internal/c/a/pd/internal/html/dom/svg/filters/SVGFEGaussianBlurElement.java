/*
 * Models a Gaussian blur filter primitive as a DOM element. Each private field binds one markup
 * attribute to this element, and each public getter returns that field's animated value, cast to
 * the DOM datatype the scripting layer expects. The four region lengths and result come from the
 * standard filter-primitive interface. in1 and the two deviation numbers are extra script-visible
 * members named by the DOMNameAttribute annotations. Reads and the single setter go through the
 * same field objects, so a value set by setStdDeviation is what getStdDeviationX and
 * getStdDeviationY later report.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilterattributes.StdDeviationAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEGaussianBlurElement")
public class SVGFEGaussianBlurElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * Each region field pairs its name with initial text: 0% for x and y, 100% for width and
     * height.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * Tracks the markup attribute in, although scripts reach it under the name in1 below.
     */
    private final AnimatedString in = new AnimatedString(this, "in");
    /**
     * One attribute object carries both deviation components, which are read separately through
     * getValueX and getValueY rather than getAnimatedValue.
     */
    private final StdDeviationAttribute stdDeviation = new StdDeviationAttribute(this);
    
    public SVGFEGaussianBlurElement(QualifiedElementName name, Document2 doc) {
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

    @DOMNameAttribute(name = "stdDeviationX")
    public SVGAnimatedNumber getStdDeviationX() {
        return (SVGAnimatedNumber) stdDeviation.getValueX();
    }

    @DOMNameAttribute(name = "stdDeviationY")
    public SVGAnimatedNumber getStdDeviationY() {
        return (SVGAnimatedNumber) stdDeviation.getValueY();
    }

    /**
     * Sets X before Y in two separate calls; if the second call throws, X keeps its new base
     * value.
     */
    @DOMNameAttribute(name = "setStdDeviation")
    public void setStdDeviation(float stdDeviationX, float stdDeviationY) {
        ((SVGAnimatedNumber) stdDeviation.getValueX()).setBaseVal(stdDeviationX);
        ((SVGAnimatedNumber) stdDeviation.getValueY()).setBaseVal(stdDeviationY);
    }
}
