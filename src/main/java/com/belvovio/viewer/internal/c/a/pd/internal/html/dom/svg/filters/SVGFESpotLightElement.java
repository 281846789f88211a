/*
 * Exposes the position, target point, specular exponent and cone angle of an SVG spot-light filter
 * source as animated numbers for DOM access. Each property is a FloatAttribute bound to this
 * element under its attribute name, and each getter returns that attribute's animated value cast
 * to SVGAnimatedNumber.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.properties.FloatAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFESpotLightElement")
public class SVGFESpotLightElement extends SVGElement {
    /**
     * The position and target coordinates use the two-argument constructor, so no default string
     * is given, unlike the last two fields.
     */
    private final FloatAttribute x = new FloatAttribute(this, "x");
    private final FloatAttribute y = new FloatAttribute(this, "y");
    private final FloatAttribute z = new FloatAttribute(this, "z");
    private final FloatAttribute pointsAtX = new FloatAttribute(this, "pointsAtX");
    private final FloatAttribute pointsAtY = new FloatAttribute(this, "pointsAtY");
    private final FloatAttribute pointsAtZ = new FloatAttribute(this, "pointsAtZ");
    /**
     * Default text "1" is handed to the attribute when the element does not set specularExponent.
     */
    private final FloatAttribute specularExponent = new FloatAttribute(this, "specularExponent", "1");
    /**
     * Default text "90" is handed to the attribute when the element does not set
     * limitingConeAngle.
     */
    private final FloatAttribute limitingConeAngle = new FloatAttribute(this, "limitingConeAngle", "90");

    public SVGFESpotLightElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedNumber getX() {
        // The cast assumes FloatAttribute's animated value is an SVGAnimatedNumber; any other type
        // would fail here with a ClassCastException, and the same holds for every getter below.
        return (SVGAnimatedNumber) x.getAnimatedValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedNumber getY() {
        return (SVGAnimatedNumber) y.getAnimatedValue();
    }

    @DOMNameAttribute(name = "z")
    public SVGAnimatedNumber getZ() {
        return (SVGAnimatedNumber) z.getAnimatedValue();
    }

    @DOMNameAttribute(name = "pointsAtX")
    public SVGAnimatedNumber getPointsAtX() {
        return (SVGAnimatedNumber) pointsAtX.getAnimatedValue();
    }

    @DOMNameAttribute(name = "pointsAtY")
    public SVGAnimatedNumber getPointsAtY() {
        return (SVGAnimatedNumber) pointsAtY.getAnimatedValue();
    }

    @DOMNameAttribute(name = "pointsAtZ")
    public SVGAnimatedNumber getPointsAtZ() {
        return (SVGAnimatedNumber) pointsAtZ.getAnimatedValue();
    }

    @DOMNameAttribute(name = "specularExponent")
    public SVGAnimatedNumber getSpecularExponent() {
        return (SVGAnimatedNumber) specularExponent.getAnimatedValue();
    }

    @DOMNameAttribute(name = "limitingConeAngle")
    public SVGAnimatedNumber getLimitingConeAngle() {
        return (SVGAnimatedNumber) limitingConeAngle.getAnimatedValue();
    }
}
