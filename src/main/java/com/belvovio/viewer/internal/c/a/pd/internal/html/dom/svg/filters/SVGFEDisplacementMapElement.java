/*
 * Exposes the attributes of a displacement-map filter primitive to scripts. It holds two input
 * references, in1 and in2, plus a scale number and two channel selectors. Each getter casts and
 * returns the value of one final helper created by a field initializer, so the constructor only
 * passes the name and document to SVGElement. The standard position, size and result getters
 * implement ISVGFilterPrimitiveStandardAttributes. The SVG_CHANNEL_ codes are published as
 * constants beside them.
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
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.SvgXChannelSelectorAttribute;
import com.belvovio.viewer.internal.values2.SvgYChannelSelectorAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEDisplacementMapElement")
public class SVGFEDisplacementMapElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * Channel codes: 0 for unknown, then 1 to 4 for red, green, blue and alpha, in that order.
     */
    @DOMNameAttribute(name = "SVGFEDisplacementMapElement")
    public static final int SVG_CHANNEL_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVGFEDisplacementMapElement")
    public static final int SVG_CHANNEL_R = 1;
    @DOMNameAttribute(name = "SVGFEDisplacementMapElement")
    public static final int SVG_CHANNEL_G = 2;
    @DOMNameAttribute(name = "SVGFEDisplacementMapElement")
    public static final int SVG_CHANNEL_B = 3;
    @DOMNameAttribute(name = "SVGFEDisplacementMapElement")
    public static final int SVG_CHANNEL_A = 4;
    /**
     * Initializers run after super(name, doc) has returned. x and y are built with "0%", and width
     * and height with "100%".
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * Bound to "in" and published as in1, while in2 below keeps the same name in both places.
     */
    private final AnimatedString in = new AnimatedString(this, "in");
    private final AnimatedString in2 = new AnimatedString(this, "in2");
    /**
     * Unlike the other float helpers in these elements, scale is built with only the element and
     * the attribute name, with no extra value string.
     */
    private final FloatAttribute scale = new FloatAttribute(this, "scale");
    /**
     * Each selector has its own helper class, so the x and y channel choices are kept and read
     * separately.
     */
    private final SvgXChannelSelectorAttribute xChannelSelector = new SvgXChannelSelectorAttribute(this);
    private final SvgYChannelSelectorAttribute yChannelSelector = new SvgYChannelSelectorAttribute(this);

    /**
     * Nothing else to set up here, since every helper is created by its field initializer.
     */
    public SVGFEDisplacementMapElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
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

    @DOMNameAttribute(name = "in2")
    public SVGAnimatedString getIn2() {
        return (SVGAnimatedString) in2.getValue();
    }

    @DOMNameAttribute(name = "scale")
    public SVGAnimatedNumber getScale() {
        return (SVGAnimatedNumber) scale.getValue();
    }

    @DOMNameAttribute(name = "xChannelSelector")
    public SVGAnimatedEnumeration getXChannelSelector() {
        return (SVGAnimatedEnumeration) xChannelSelector.getValue();
    }

    @DOMNameAttribute(name = "yChannelSelector")
    public SVGAnimatedEnumeration getYChannelSelector() {
        return (SVGAnimatedEnumeration) yChannelSelector.getValue();
    }
}
