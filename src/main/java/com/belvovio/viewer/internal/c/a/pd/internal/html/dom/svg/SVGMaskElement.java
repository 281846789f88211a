/*
 * Models an SVG mask element for the DOM layer. Each attribute lives in a final field built with
 * this element as its owner and the attribute's name. Each public getter returns that field's
 * getValue() cast to the DOM datatype it declares. The three string lists meet the ISVGTests
 * contract. The two unit fields and the four length fields are built with a third string argument
 * that matches the SVG defaults for a mask: objectBoundingBox, userSpaceOnUse, -10% and 120%. The
 * constructor sets two node flags once the base class and the fields are built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * The two annotations mark the class for the DOM binding layer, under the name given in
 * DOMNameAttribute; its getters carry the same annotation with their attribute names.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGMaskElement")
public class SVGMaskElement extends com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement implements com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGTests, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGUnitTypes {

    /**
     * Each list field passes this and its attribute name, so the list is tied to this element from
     * construction; getRequiredFeatures reads it back through getValue().
     */
    private final com.belvovio.viewer.internal.properties.AnimatedStringList requiredFeatures =
            new com.belvovio.viewer.internal.properties.AnimatedStringList(this, "requiredFeatures");

    /**
     * Built with the same two-argument form as requiredFeatures; only systemLanguage below passes
     * the extra argument.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedStringList requiredExtensions =
            new com.belvovio.viewer.internal.properties.AnimatedStringList(this, "requiredExtensions");

    /**
     * Unlike the other two lists, system language takes one extra argument.
     */
    private final com.belvovio.viewer.internal.properties.AnimatedStringList systemLanguage =
            new com.belvovio.viewer.internal.properties.AnimatedStringList(this,
                    "systemLanguage", 1);

    /**
     * The cast is checked only at run time, so if getValue() returns another type this throws
     * ClassCastException; the two getters below work the same way.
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
     * Both unit fields use the same SvgGradientUnitsAttribute type but start from different
     * strings: objectBoundingBox for the mask region and userSpaceOnUse for its content.
     */
    private final com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute maskUnits =
            new com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute(this, "maskUnits", "objectBoundingBox");
    private final com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute maskContentUnits =
            new com.belvovio.viewer.internal.values2.SvgGradientUnitsAttribute(this, "maskContentUnits", "userSpaceOnUse");
    /**
     * With x and y at -10% and width and height at 120%, the region runs from -10% to 110% (−10 +
     * 120) on each axis, so it reaches 10% past each side of the box it is measured against.
     */
    private final com.belvovio.viewer.internal.properties.LengthAttribute x =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "x", "-10%");
    private final com.belvovio.viewer.internal.properties.LengthAttribute y =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "y", "-10%");
    private final com.belvovio.viewer.internal.properties.LengthAttribute width =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "width", "120%");
    private final com.belvovio.viewer.internal.properties.LengthAttribute height =
            new com.belvovio.viewer.internal.properties.LengthAttribute(this, "height", "120%");

    /**
     * The enumeration getters share one shape: read the field through getValue() and cast it to
     * SVGAnimatedEnumeration.
     */
    @DOMNameAttribute(name = "maskUnits")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration getMaskUnits() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration) maskUnits.getValue();
    }

    @DOMNameAttribute(name = "maskContentUnits")
    public com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration getMaskContentUnits() {
        return (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration) maskContentUnits.getValue();
    }

    /**
     * The four length getters have the same form and cast to SVGAnimatedLength; each reads only
     * its own field.
     */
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
     * Java runs the field initializers right after super(name, doc) returns, so every attribute
     * field is built before the flag lines below.
     */
    public SVGMaskElement(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName name, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2 doc) {
        super(name, doc);
        // Marks the node as a container, the same flag SVGPatternElement sets, unlike the shape
        // and graphics flags that the path and polygon elements set.
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_IS_CONTAINER, true);
        flags.setFlag(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }
}
