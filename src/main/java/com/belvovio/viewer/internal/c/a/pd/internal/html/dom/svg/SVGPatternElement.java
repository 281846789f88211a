/*
 * Models an SVG pattern element. It follows the mask's layout: each attribute is a final field
 * owned by this element and is read through a getter that casts getValue() to the DOM datatype. It
 * also has an href reference (ISVGURIReference), a viewBox and preserveAspectRatio pair
 * (ISVGFitToViewBox) and a patternTransform list. Both unit fields start from the same strings as
 * the mask's unit fields. Unlike the mask, x, y, width and height are built without a third string
 * argument. The constructor sets the same container and never-rendered flags as the mask.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPatternElement")
public class SVGPatternElement extends com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement implements com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGFitToViewBox, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGTests, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGURIReference, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGUnitTypes {

    /**
     * Built with null as the third argument and also given "xlink:href", the older namespaced SVG
     * form of the same attribute, as a fourth argument.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedString href =
            new com.belvovio.viewer.internal.properties.AnimatedString(this, "href", null, "xlink:href");

    /**
     * The returned value is cast to SVGAnimatedString; a different type from getValue() would
     * throw ClassCastException here.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString getHref() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString) href.getValue();
    }

    /**
     * The three conditional-processing lists are built in the same way as on SVGMaskElement, and
     * each is read by the matching ISVGTests getter.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedStringList requiredFeatures =
            new com.belvovio.viewer.internal.properties.AnimatedStringList(this, "requiredFeatures");

    /**
     * Two-argument form like requiredFeatures; systemLanguage alone passes the extra 1.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedStringList requiredExtensions =
            new com.belvovio.viewer.internal.properties.AnimatedStringList(this, "requiredExtensions");

    /**
     * As on the mask, system language takes one extra argument.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedStringList systemLanguage =
            new com.belvovio.viewer.internal.properties.AnimatedStringList(this,
                    "systemLanguage", 1);

    /**
     * Returns the requiredFeatures list cast to SVGStringList; the next two getters do the same
     * for their own fields.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList getRequiredFeatures() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList) requiredFeatures.getValue();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList getRequiredExtensions() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList) requiredExtensions.getValue();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList getSystemLanguage() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList) systemLanguage.getValue();
    }

    /**
     * viewBox and preserveAspectRatio together make up the ISVGFitToViewBox contract.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedRect viewBox =
            new com.belvovio.viewer.internal.properties.AnimatedRect(this, "viewBox");

    /**
     * Unlike every other field here, AspectRatioAttribute is built from the owner alone, with no
     * attribute-name string.
     */
    private final com.belvovio.viewer.internal.properties.AspectRatioAttribute preserveAspectRatio =
            new com.belvovio.viewer.internal.properties.AspectRatioAttribute(this);

    /**
     * Casts to SVGAnimatedRect; getPreserveAspectRatio below follows the same pattern with its own
     * datatype.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect getViewBox() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect) viewBox.getValue();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio) preserveAspectRatio.getValue();
    }

    /**
     * Same type and same starting strings as the mask's unit fields: objectBoundingBox for the
     * tile area and userSpaceOnUse for its content.
     */
    private final com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute patternUnits =
            new com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute(this, "patternUnits", "objectBoundingBox");
    private final com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute patternContentUnits =
            new com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute(this, "patternContentUnits", "userSpaceOnUse");
    /**
     * The only transform list in these elements; getPatternTransform exposes it as
     * SVGAnimatedTransformList.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedTransformList patternTransform =
            new com.belvovio.viewer.internal.properties.AnimatedTransformList(this, "patternTransform");
    /**
     * These lengths use the two-argument constructor, whereas the mask passes -10% and 120%, so
     * they carry no starting string from this class.
     */
    private final com.belvovio.viewer.internal.properties.LengthAttribute x =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "x");
    private final com.belvovio.viewer.internal.properties.LengthAttribute y =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "y");
    private final com.belvovio.viewer.internal.properties.LengthAttribute width =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "width");
    private final com.belvovio.viewer.internal.properties.LengthAttribute height =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "height");

    /**
     * Each remaining getter reads its own field and casts it to the declared animated type, so a
     * mismatch surfaces as ClassCastException only when it is called.
     */
    @DOMNameAttribute(name = "patternUnits")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration getPatternUnits() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration) patternUnits.getValue();
    }

    @DOMNameAttribute(name = "patternContentUnits")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration getPatternContentUnits() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration) patternContentUnits.getValue();
    }

    @DOMNameAttribute(name = "patternTransform")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList getPatternTransform() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList) patternTransform.getValue();
    }

    @DOMNameAttribute(name = "x")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength getX() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) x.getValue();
    }

    @DOMNameAttribute(name = "y")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength getY() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) y.getValue();
    }

    @DOMNameAttribute(name = "width")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength getWidth() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) width.getValue();
    }

    @DOMNameAttribute(name = "height")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength getHeight() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength) height.getValue();
    }

    /**
     * The field initializers have run by this point, right after super(name, doc); the two flags
     * are then set exactly as in SVGMaskElement.
     */
    public SVGPatternElement(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName name, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2 doc) {
        super(name, doc);
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_IS_CONTAINER, true);
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }
}
