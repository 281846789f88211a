/*
 * Exposes the attributes of a diffuse-lighting filter primitive to scripts. Each getter casts and
 * returns the value of one final helper bound to this element. The five standard position, size
 * and result getters implement ISVGFilterPrimitiveStandardAttributes. surfaceScale,
 * diffuseConstant and the kernel-unit-length pair are published under their DOMNameAttribute
 * names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.properties.LengthAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.svgcomplexproperties.KernelUnitLengthValueAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEDiffuseLightingElement")
public class SVGFEDiffuseLightingElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes {
    /**
     * Initializers run after super(name, doc) returns. x and y are built with "0%", and width and
     * height with "100%".
     */
    private final LengthAttribute x = new LengthAttribute(this, "x", "0%");
    private final LengthAttribute y = new LengthAttribute(this, "y", "0%");
    private final LengthAttribute width = new LengthAttribute(this, "width", "100%");
    private final LengthAttribute height = new LengthAttribute(this, "height", "100%");
    private final AnimatedString result = new AnimatedString(this, "result");
    /**
     * Bound to the content attribute "in", but published as in1 by getIn1.
     */
    private final AnimatedString in = new AnimatedString(this, "in");
    /**
     * surfaceScale and diffuseConstant are both built with "1".
     */
    private final FloatAttribute surfaceScale = new FloatAttribute(this, "surfaceScale", "1");
    private final FloatAttribute diffuseConstant = new FloatAttribute(this, "diffuseConstant", "1");
    /**
     * Built from the element alone, unlike the convolve-matrix element, whose kernel-unit-length
     * helper is a different class that also takes the browsing context.
     */
    private final KernelUnitLengthValueAttribute kernelUnitLength;

    public SVGFEDiffuseLightingElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
        // Created after every field initializer has run, so the other helpers already exist.
        this.kernelUnitLength = new KernelUnitLengthValueAttribute(this);
    }

    @Override
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getValue();
    }

    @Override
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getValue();
    }

    @Override
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getValue();
    }

    @Override
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getValue();
    }

    @Override
    public SVGAnimatedString getResult() {
        return (SVGAnimatedString) result.getValue();
    }

    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) in.getValue();
    }

    @DOMNameAttribute(name = "surfaceScale")
    public SVGAnimatedNumber getSurfaceScale() {
        return (SVGAnimatedNumber) surfaceScale.getValue();
    }

    @DOMNameAttribute(name = "diffuseConstant")
    public SVGAnimatedNumber getDiffuseConstant() {
        return (SVGAnimatedNumber) diffuseConstant.getValue();
    }

    @DOMNameAttribute(name = "kernelUnitLengthX")
    public SVGAnimatedNumber getKernelUnitLengthX() {
        // X and Y come from the first and second items of the single kernelUnitLength helper, so
        // both getters share one object.
        return (SVGAnimatedNumber) kernelUnitLength.getFirstItem();
    }

    @DOMNameAttribute(name = "kernelUnitLengthY")
    public SVGAnimatedNumber getKernelUnitLengthY() {
        return (SVGAnimatedNumber) kernelUnitLength.getSecondItem();
    }
}
