/*
 * Exposes an SVG turbulence filter primitive to the DOM: its filter region and result name through
 * ISVGFilterPrimitiveStandardAttributes, plus base frequency, octave count, seed, stitching mode
 * and noise type. Each property is an attribute object bound to this element, and each getter
 * casts that object's animated value to the matching SVG animated type. Base frequency is a single
 * attribute that yields two separate animated numbers for the X and Y axes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedInteger;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.BaseFrequencyAttribute;
import com.belvovio.viewer.internal.values2.SvgStitchTilesAttribute;
import com.belvovio.viewer.internal.values2.SvgTurbulenceTypeAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFETurbulenceElement")
public class SVGFETurbulenceElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * The turbulence-type codes and the stitch-type codes both run 0, 1, 2 with 0 meaning unknown,
     * so an int alone does not show which enumeration it belongs to.
     */
    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_UNKNOWN")
    public static final int SVG_TURBULENCE_TYPE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_FRACTALNOISE")
    public static final int SVG_TURBULENCE_TYPE_FRACTALNOISE = 1;
    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_TURBULENCE")
    public static final int SVG_TURBULENCE_TYPE_TURBULENCE = 2;
    @DOMNameAttribute(name = "SVG_STITCHTYPE_UNKNOWN")
    public static final int SVG_STITCHTYPE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_STITCHTYPE_STITCH")
    public static final int SVG_STITCHTYPE_STITCH = 1;
    @DOMNameAttribute(name = "SVG_STITCHTYPE_NOSTITCH")
    public static final int SVG_STITCHTYPE_NOSTITCH = 2;
    /**
     * Region defaults match the tile primitive: "0%" origin and "100%" size on each axis.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * One attribute object holds both frequency components; it is built with only the owner, so
     * its attribute name and any default are set inside BaseFrequencyAttribute.
     */
    private final BaseFrequencyAttribute baseFrequency = new BaseFrequencyAttribute(this);
    /**
     * numOctaves falls back to the text "1" when the element does not set it.
     */
    private final AnimatedInteger numOctaves = new AnimatedInteger(this, "numOctaves", "1");
    /**
     * seed uses the two-argument constructor, so no default text is passed here.
     */
    private final FloatAttribute seed = new FloatAttribute(this, "seed");
    /**
     * Like baseFrequency, the stitch and type attributes take only the owner and fix their own
     * attribute names internally.
     */
    private final SvgStitchTilesAttribute stitchTiles = new SvgStitchTilesAttribute(this);
    private final SvgTurbulenceTypeAttribute type = new SvgTurbulenceTypeAttribute(this);

    public SVGFETurbulenceElement(QualifiedElementName name, Document2 doc) {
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

    @DOMNameAttribute(name = "baseFrequencyX")
    public SVGAnimatedNumber getBaseFrequencyX() {
        // X and Y both come from the same baseFrequency object, so a single markup value feeds
        // both getters through getAnimatedX and getAnimatedY.
        return (SVGAnimatedNumber) baseFrequency.getAnimatedX();
    }

    @DOMNameAttribute(name = "baseFrequencyY")
    public SVGAnimatedNumber getBaseFrequencyY() {
        return (SVGAnimatedNumber) baseFrequency.getAnimatedY();
    }

    @DOMNameAttribute(name = "numOctaves")
    public SVGAnimatedInteger getNumOctaves() {
        // The cast to SVGAnimatedInteger relies on AnimatedInteger producing that type; a mismatch
        // would throw ClassCastException.
        return (SVGAnimatedInteger) numOctaves.getAnimatedValue();
    }

    @DOMNameAttribute(name = "seed")
    public SVGAnimatedNumber getSeed() {
        return (SVGAnimatedNumber) seed.getAnimatedValue();
    }

    @DOMNameAttribute(name = "stitchTiles")
    public SVGAnimatedEnumeration getStitchTiles() {
        // Returned as an SVGAnimatedEnumeration; the SVG_STITCHTYPE_* constants above give the
        // numeric codes published to script alongside it.
        return (SVGAnimatedEnumeration) stitchTiles.getAnimatedValue();
    }

    @DOMNameAttribute(name = "type")
    public SVGAnimatedEnumeration getType() {
        // Returned as an SVGAnimatedEnumeration; the SVG_TURBULENCE_TYPE_* constants above give
        // the numeric codes published to script alongside it.
        return (SVGAnimatedEnumeration) type.getAnimatedValue();
    }
}
