/*
 * Models a specular lighting filter primitive with the standard region lengths and result, an
 * input name, three scalar lighting numbers and a two-part kernel unit length. Scalars and strings
 * are read through each field's getAnimatedValue. The kernel unit length object is split into X
 * and Y parts by getValueX and getValueY. No light source is stored here; the getters only cast
 * and return the field wrappers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgfilterattributes.KernelUnitLengthAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFESpecularLightingElement")
public class SVGFESpecularLightingElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * Region lengths take 0% for x and y and 100% for width and height as initial text.
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * Tracks the markup attribute in, which scripts reach as in1.
     */
    private final AnimatedString in = new AnimatedString(this, "in");
    /**
     * Each of the three lighting numbers passes 1 as initial text, unlike the offset element's dx
     * and dy, which pass none.
     */
    private final FloatAttribute surfaceScale = new FloatAttribute(this, "surfaceScale", "1");
    private final FloatAttribute specularConstant = new FloatAttribute(this, "specularConstant", "1");
    private final FloatAttribute specularExponent = new FloatAttribute(this, "specularExponent", "1");
    /**
     * One attribute holds two numbers, which getKernelUnitLengthX and getKernelUnitLengthY read
     * separately.
     */
    private final KernelUnitLengthAttribute kernelUnitLength = new KernelUnitLengthAttribute(this);
    
    public SVGFESpecularLightingElement(QualifiedElementName name, Document2 doc) {
        // Field initialisers run only after this super call returns, so the SVGElement constructor
        // sees every attribute field as null.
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

    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) in.getAnimatedValue();
    }

    @DOMNameAttribute(name = "surfaceScale")
    public SVGAnimatedNumber getSurfaceScale() {
        return (SVGAnimatedNumber) surfaceScale.getAnimatedValue();
    }

    @DOMNameAttribute(name = "specularConstant")
    public SVGAnimatedNumber getSpecularConstant() {
        return (SVGAnimatedNumber) specularConstant.getAnimatedValue();
    }

    @DOMNameAttribute(name = "specularExponent")
    public SVGAnimatedNumber getSpecularExponent() {
        // Each getter casts to SVGAnimatedNumber, so a wrapper of another type would throw
        // ClassCastException here.
        return (SVGAnimatedNumber) specularExponent.getAnimatedValue();
    }

    @DOMNameAttribute(name = "kernelUnitLengthX")
    public SVGAnimatedNumber getKernelUnitLengthX() {
        // Reads only the X part; a caller that needs both parts must call both getters.
        return (SVGAnimatedNumber) kernelUnitLength.getValueX();
    }

    @DOMNameAttribute(name = "kernelUnitLengthY")
    public SVGAnimatedNumber getKernelUnitLengthY() {
        return (SVGAnimatedNumber) kernelUnitLength.getValueY();
    }
}
