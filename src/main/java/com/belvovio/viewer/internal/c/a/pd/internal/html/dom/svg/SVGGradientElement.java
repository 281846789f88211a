/*
 * Common base for SVG gradient elements. It holds the attributes that gradients share: an href
 * reference, the coordinate-unit enumeration, a transform list and the spread method. Each getter
 * casts its attribute's animated value to the matching DOM type, and the spread-method constants
 * name the values 0 to 3 for script.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedTransformList;
import com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute;
import com.belvovio.viewer.internal.values2.SvgSpreadMethodAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGGradientElement")
public class SVGGradientElement extends SVGElement implements ISVGURIReference, ISVGUnitTypes {

    /**
     * Zero is the unknown value, and pad, reflect and repeat follow as 1 to 3. These are the names
     * and numbers that script sees through DOMNameAttribute.
     */
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_UNKNOWN")
    public static final int SVG_SPREADMETHOD_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_PAD")
    public static final int SVG_SPREADMETHOD_PAD = 1;
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_REFLECT")
    public static final int SVG_SPREADMETHOD_REFLECT = 2;
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_REPEAT")
    public static final int SVG_SPREADMETHOD_REPEAT = 3;

    private final AnimatedString href = new AnimatedString(this, "href", null, "xlink:href");
    /**
     * Gradient coordinates default to the bounding box of the element being painted, so 0 and 1
     * map to its edges unless userSpaceOnUse is given.
     */
    private final SvgGradientUnitsAttribute gradientUnits = new SvgGradientUnitsAttribute(this, "gradientUnits", "objectBoundingBox");
    private final AnimatedTransformList gradientTransform = new AnimatedTransformList(this, "gradientTransform");
    /**
     * Unlike the other attributes, this one is built with only the owning element, so its
     * attribute name and default come from SvgSpreadMethodAttribute itself.
     */
    private final SvgSpreadMethodAttribute spreadMethod = new SvgSpreadMethodAttribute(this);

    public SVGGradientElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) href.getAnimatedValue();
    }

    @DOMNameAttribute(name = "gradientUnits")
    public SVGAnimatedEnumeration getGradientUnits() {
        return (SVGAnimatedEnumeration) gradientUnits.getAnimatedValue();
    }

    @DOMNameAttribute(name = "gradientTransform")
    public SVGAnimatedTransformList getGradientTransform() {
        return (SVGAnimatedTransformList) gradientTransform.getAnimatedValue();
    }

    @DOMNameAttribute(name = "spreadMethod")
    public SVGAnimatedEnumeration getSpreadMethod() {
        return (SVGAnimatedEnumeration) spreadMethod.getAnimatedValue();
    }
}
