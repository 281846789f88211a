/*
 * Represents an image filter primitive that has an href field instead of an in attribute, along
 * with the standard region lengths, result and preserveAspectRatio. Every getter returns the
 * backing field's animated value cast to its DOM type. The same fields serve both the
 * URI-reference interface and the filter-primitive interface.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGURIReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.properties.AspectRatioAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEImageElement")
public class SVGFEImageElement extends SVGElement implements ISVGURIReference, ISVGFilterPrimitiveStandardAttributes {
    /**
     * Unlike the other string fields, href is built with null as the third argument and xlink:href
     * as a fourth, extra attribute name.
     */
    private final AnimatedString href = new AnimatedString(this, "href", null, "xlink:href");
    /**
     * Each length gets initial text: 0% for x and y, 100% for width and height.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * Takes no attribute name here, unlike the fields above, which pass one explicitly.
     */
    private final AspectRatioAttribute preserveAspectRatio = new AspectRatioAttribute(this);
    
    public SVGFEImageElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) href.getAnimatedValue();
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

    @DOMNameAttribute(name = "preserveAspectRatio")
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        // The cast throws ClassCastException if the attribute's animated value is not an
        // SVGAnimatedPreserveAspectRatio.
        return (SVGAnimatedPreserveAspectRatio) preserveAspectRatio.getAnimatedValue();
    }
}
