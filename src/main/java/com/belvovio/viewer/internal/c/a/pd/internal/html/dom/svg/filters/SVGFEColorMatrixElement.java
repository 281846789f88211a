/*
 * Exposes an SVG color-matrix filter primitive to the script DOM. Each attribute is held by an
 * attribute object bound to this element, and its getter returns the object's current value cast
 * to the SVG DOM type. Besides the shared subregion, result and input attributes, type selects how
 * the matrix is formed and values holds the numbers that type needs. Only one input is read, so
 * there is no in2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedNumberList;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.EnumAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.values2.ColorMatrixTypeAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEColorMatrixElement")
public class SVGFEColorMatrixElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * DOM codes for the type attribute, numbered as in the SVG DOM, with 0 standing for an
     * unrecognised type.
     */
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_UNKNOWN")
    public static final int SVG_FECOLORMATRIX_TYPE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_MATRIX")
    public static final int SVG_FECOLORMATRIX_TYPE_MATRIX = 1;
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_SATURATE")
    public static final int SVG_FECOLORMATRIX_TYPE_SATURATE = 2;
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_HUEROTATE")
    public static final int SVG_FECOLORMATRIX_TYPE_HUEROTATE = 3;
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_LUMINANCETOALPHA")
    public static final int SVG_FECOLORMATRIX_TYPE_LUMINANCETOALPHA = 4;

    /**
     * Under SVG rules the expected length of this list depends on type. It is 20 numbers (a 4x5
     * matrix) for matrix, one for saturate, one angle in degrees for hueRotate, and none for
     * luminanceToAlpha.
     */
    private final AnimatedNumberList values = new AnimatedNumberList(this, "values");
    /**
     * As in the other filter primitives, x and y start at 0% and width and height at 100%, which
     * is SVG's default subregion.
     */
    private final LengthAttribute xPropertyMaker = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute yPropertyMaker = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute widthPropertyMaker = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute heightPropertyMaker = new LengthAttribute(this, "height", "100%");
    private final AnimatedString resultPropertyMaker = new AnimatedString(this, "result"); //$NON-NLS-1$
    /**
     * Reads the markup attribute "in", which getIn1 exposes under the DOM name in1.
     */
    private final AnimatedString inPropertyMaker = new AnimatedString(this, "in"); //$NON-NLS-1$
    private final EnumAttribute typePropertyMaker = new ColorMatrixTypeAttribute(this);

    /**
     * The attribute fields are set only after this super call returns, so the superclass
     * constructor must not reach the getters.
     */
    public SVGFEColorMatrixElement(QualifiedElementName name, Document2 doc) {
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
        return (SVGAnimatedString) inPropertyMaker.getValue();
    }

    @DOMNameAttribute(name = "type")
    public SVGAnimatedEnumeration getType() {
        return (SVGAnimatedEnumeration) typePropertyMaker.getValue();
    }

    /**
     * The number count in this list only makes sense together with getType(), as laid out at the
     * values field; a saturate list of one number would be read differently as a matrix.
     */
    @DOMNameAttribute(name = "values")
    public SVGAnimatedNumberList getValues() {
        return (SVGAnimatedNumberList) values.getValue();
    }
}
