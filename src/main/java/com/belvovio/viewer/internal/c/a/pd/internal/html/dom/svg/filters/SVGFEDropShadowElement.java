/*
 * Exposes the attributes of a drop-shadow filter primitive to scripts, and lets scripts set both
 * blur deviations in one call. Getters cast the values of final helpers bound to this element. The
 * standard position, size and result getters implement ISVGFilterPrimitiveStandardAttributes. The
 * stdDeviation helper holds an X item and a Y item, which separate getters read and
 * setStdDeviation writes together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgcomplexproperties.StdDeviationAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEDropShadowElement")
public class SVGFEDropShadowElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * Initializers run after super(name, doc) returns. x and y are built with "0%", and width and
     * height with "100%".
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * Bound to the content attribute "in" and published to scripts as in1.
     */
    private final AnimatedString in = new AnimatedString(this, "in");
    /**
     * dx and dy are both built with "2", the same string the constructor gives stdDeviation.
     */
    private final FloatAttribute dx = new FloatAttribute(this, "dx", "2");
    private final FloatAttribute dy = new FloatAttribute(this, "dy", "2");
    private final StdDeviationAttribute stdDeviation;

    public SVGFEDropShadowElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        // Created after the field initializers. This one helper serves both stdDeviationX and
        // stdDeviationY.
        stdDeviation = new StdDeviationAttribute(this, "2");
    }

    @Override
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getValue();
    }

    @Override
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getValue();
    }

    @Override
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getValue();
    }

    @Override
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getValue();
    }

    @Override
    public SVGAnimatedString getResult() {
        return (SVGAnimatedString) result.getValue();
    }

    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) in.getValue();
    }

    @DOMNameAttribute(name = "dx")
    public SVGAnimatedNumber getDx() {
        return (SVGAnimatedNumber) dx.getValue();
    }

    @DOMNameAttribute(name = "dy")
    public SVGAnimatedNumber getDy() {
        return (SVGAnimatedNumber) dy.getValue();
    }

    @DOMNameAttribute(name = "stdDeviationX")
    public SVGAnimatedNumber getStdDeviationX() {
        return (SVGAnimatedNumber) stdDeviation.getFirstItem();
    }

    @DOMNameAttribute(name = "stdDeviationY")
    public SVGAnimatedNumber getStdDeviationY() {
        return (SVGAnimatedNumber) stdDeviation.getSecondItem();
    }

    /**
     * Writes base values through the same items the getters return, X first and then Y. For
     * example, setStdDeviation(4, 1) passes 4 to the first item's setBaseVal and 1 to the
     * second's. These are two separate writes, so if the second one throws, the first has already
     * been applied.
     */
    @DOMNameAttribute(name = "setStdDeviation")
    public void setStdDeviation(float stdDeviationX, float stdDeviationY) {
        ((SVGAnimatedNumber) stdDeviation.getFirstItem()).setBaseVal(stdDeviationX);
        ((SVGAnimatedNumber) stdDeviation.getSecondItem()).setBaseVal(stdDeviationY);
    }
}
