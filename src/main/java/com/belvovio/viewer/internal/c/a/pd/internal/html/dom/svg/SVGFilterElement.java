/*
 * Models an SVG filter element as a set of animated attributes: an href reference, two unit
 * enumerations and the four lengths of the filter region. Each attribute is created with its
 * default and read through a getter that casts the attribute's animated value to its DOM type.
 * Nothing here computes the region; callers read these wrappers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFilterElement")
public class SVGFilterElement extends SVGElement implements ISVGURIReference, ISVGUnitTypes {

    /**
     * Built with a null default, with the xlink:href name passed alongside href.
     */
    private final AnimatedString href = new AnimatedString(this, "href", null, "xlink:href");
    /**
     * The gradient-units attribute type serves here because filter units take the same
     * objectBoundingBox and userSpaceOnUse keywords. Region coordinates default to the bounding
     * box, while primitive coordinates default to user space.
     */
    private final SvgGradientUnitsAttribute filterUnits = new SvgGradientUnitsAttribute(this, "filterUnits", "objectBoundingBox");
    private final SvgGradientUnitsAttribute primitiveUnits = new SvgGradientUnitsAttribute(this, "primitiveUnits", "userSpaceOnUse");
    /**
     * The region defaults reach ten percent beyond the box on every side. With objectBoundingBox
     * and a box 200 wide starting at 0, x is -20 and width is 240, so the region spans -20 to 220.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "-10%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "-10%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "120%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "120%");

    public SVGFilterElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) href.getAnimatedValue();
    }

    @DOMNameAttribute(name = "filterUnits")
    public SVGAnimatedEnumeration getFilterUnits() {
        return (SVGAnimatedEnumeration) filterUnits.getAnimatedValue();
    }

    @DOMNameAttribute(name = "primitiveUnits")
    public SVGAnimatedEnumeration getPrimitiveUnits() {
        return (SVGAnimatedEnumeration) primitiveUnits.getAnimatedValue();
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getAnimatedValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getAnimatedValue();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getAnimatedValue();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getAnimatedValue();
    }
}
