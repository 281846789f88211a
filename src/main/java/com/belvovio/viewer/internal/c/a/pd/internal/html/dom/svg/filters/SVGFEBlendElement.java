/*
 * Exposes an SVG blend filter primitive to the script DOM. Each attribute is held by its own
 * attribute object bound to this element. Every getter returns that object's current value, cast
 * to the SVG DOM type. The four lengths set the primitive's subregion, result names its output, in
 * and in2 pick the two inputs, and mode picks the blend operation. The attribute objects are built
 * once per element, so repeated getter calls read the same backing objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.EnumAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.BlendModeAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEBlendElement")
public class SVGFEBlendElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * Numeric codes the DOM publishes for the blend modes, numbered as in the SVG DOM, with 0 kept
     * for an unrecognised mode.
     */
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_UNKNOWN")
    public static final int SVG_FEBLEND_MODE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_NORMAL")
    public static final int SVG_FEBLEND_MODE_NORMAL = 1;
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_MULTIPLY")
    public static final int SVG_FEBLEND_MODE_MULTIPLY = 2;
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_SCREEN")
    public static final int SVG_FEBLEND_MODE_SCREEN = 3;
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_DARKEN")
    public static final int SVG_FEBLEND_MODE_DARKEN = 4;
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_LIGHTEN")
    public static final int SVG_FEBLEND_MODE_LIGHTEN = 5;

    /**
     * The strings after the attribute names match SVG's defaults for a primitive subregion: x and
     * y are 0% and width and height are 100% of the filter region.
     */
    private final LengthAttribute xPropertyMaker = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute yPropertyMaker = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute widthPropertyMaker = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute heightPropertyMaker = new LengthAttribute(this, "height", "100%");
    private final AnimatedString resultPropertyMaker = new AnimatedString(this, "result"); //$NON-NLS-1$
    /**
     * The markup attribute is "in", but the DOM exposes it under the name in1 through getIn1.
     */
    private final AnimatedString in1PropertyMaker = new AnimatedString(this, "in"); //$NON-NLS-1$
    private final AnimatedString in2PropertyMaker = new AnimatedString(this, "in2"); //$NON-NLS-1$
    /**
     * Unlike the other fields, the mode object comes from a dedicated subclass rather than a
     * generic type given a name string.
     */
    private final EnumAttribute modePropertyMaker = new BlendModeAttribute(this);

    /**
     * Field initializers run only after super(name, doc) returns, so any code reached from the
     * superclass constructor would still see these attribute fields as null.
     */
    public SVGFEBlendElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @Override
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) xPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) yPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) widthPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) heightPropertyMaker.getValue();
    }

    @Override
    public SVGAnimatedString getResult() {
        return (SVGAnimatedString) resultPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) in1PropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "in2")
    public SVGAnimatedString getIn2() {
        return (SVGAnimatedString) in2PropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "mode")
    public SVGAnimatedEnumeration getMode() {
        // The cast relies on the mode object yielding an SVGAnimatedEnumeration, whose number can
        // be compared with the SVG_FEBLEND_MODE constants above.
        return (SVGAnimatedEnumeration) modePropertyMaker.getValue();
    }
}
