package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedStringList;
import com.belvovio.viewer.internal.properties.LengthAttribute;

/**
 * The SVGCursorElement interface corresponds to the &lt;cursor&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGCursorElement")
public class SVGCursorElement extends SVGElement implements ISVGTests, ISVGURIReference {
    /**
     * Both x and y default to "0" when the attribute is not present on the element.
     */
    private final LengthAttribute xPropertyMaker = new LengthAttribute(this, "x", "0");
    private final LengthAttribute yPropertyMaker = new LengthAttribute(this, "y", "0");
    /**
     * The third argument is a null default, and "xlink:href" is passed as a further name beside
     * "href".
     */
    private final AnimatedString href = new AnimatedString(this, "href", null, "xlink:href");
    private final AnimatedStringList requiredFeatures = new AnimatedStringList(this, "requiredFeatures");
    private final AnimatedStringList requiredExtensions = new AnimatedStringList(this, "requiredExtensions");
    /**
     * Unlike the other two test lists, this one is built with an extra argument of 1. Keep it when
     * editing.
     */
    private final AnimatedStringList systemLanguage = new AnimatedStringList(this, "systemLanguage", 1);

    public SVGCursorElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);

    }

    /**
     * A URI reference to the cursor image resource.
     *
     * @return The return value is a value of type {@link SVGAnimatedString}.
     */
    @Override
    public SVGAnimatedString getHref() {
        // The cast assumes AnimatedString yields an SVGAnimatedString. The other getters rely on
        // the same kind of fixed value type.
        return (SVGAnimatedString) href.getValue();
    }

    /**
     * Test whether the user agent supports everything that the SVG document
     * might have.
     *
     * @return The return value is of type {@link SVGStringList}.
     */
    @Override
    public SVGStringList getRequiredFeatures() {
        return (SVGStringList) requiredFeatures.getValue();
    }

    /**
     * Test whether the user agent supports extensions that the SVG document
     * might have.
     *
     * @return The return value is of type {@link SVGStringList}.
     */
    @Override
    public SVGStringList getRequiredExtensions() {
        return (SVGStringList) requiredExtensions.getValue();
    }

    /**
     * Test whether the user agent's language matches any of those required.
     *
     * @return The return value is of type {@link SVGStringList}.
     */
    @Override
    public SVGStringList getSystemLanguage() {
        return (SVGStringList) systemLanguage.getValue();
    }

    /**
     * Corresponds to attribute 'x', defaulting to 0.
     *
     * @return The return value is a value of type {@link SVGAnimatedLength}.
     */
    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        // The x and y lengths are read through separate attribute objects, so changing one never
        // affects the other.
        return (SVGAnimatedLength) xPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute 'y', defaulting to 0.
     *
     * @return The return value is a value of type {@link SVGAnimatedLength}.
     */
    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) yPropertyMaker.getValue();
    }


}
