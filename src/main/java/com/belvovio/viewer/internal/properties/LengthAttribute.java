/*
 * Binds a length attribute to an SVGAnimatedLength, parsing through the base class and optionally
 * clamping negative results to zero. Every constructor ends in the five-argument form, which
 * records the nonNegative flag after passing owner, name, default string and updated to the base
 * class. setBaseFromObject copies a new length into the existing wrapper through its string form.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.bindings.ValueAttribute;

public class LengthAttribute extends ValueAttribute {

    /**
     * When true, getLength clamps parsed negative lengths to zero; it is fixed at construction.
     */
    private boolean nonNegative;

    public LengthAttribute(SVGElement owner, String name) {
        // Only this constructor passes 1 for updated; every other chain without an explicit
        // updated passes 0.
        this(owner, name, "0", 1);
    }

    public LengthAttribute(SVGElement owner, String name, int updated) {
        this(owner, name, "0", updated);
    }

    public LengthAttribute(SVGElement owner, String name, boolean nonNegative) {
        this(owner, name, "0", nonNegative);
    }

    public LengthAttribute(SVGElement owner, String name, String value) {
        this(owner, name, value, false);
    }

    public LengthAttribute(SVGElement owner, String name, String value, int updated) {
        this(owner, name, value, false, updated);
    }

    public LengthAttribute(SVGElement owner, String name, String value, boolean nonNegative) {
        this(owner, name, value, nonNegative, 0);
    }

    public LengthAttribute(SVGElement owner, String name, String value, boolean nonNegative, int updated) {
        super(owner, name, value, updated);
        this.nonNegative = nonNegative;
    }

    public SVGAnimatedLength getLength(String attributeValue) {
        // Parsing is left to the base class, and the result is then adjusted in place.
        SVGAnimatedLength lengthValue = (SVGAnimatedLength) super.parseValue(attributeValue);
        // With nonNegative set, a parsed value of -5 becomes 0 while 5 stays 5; with it unset,
        // negatives pass through.
        if (this.nonNegative && lengthValue.getBaseVal().getValue() < 0.0F)
            lengthValue.getBaseVal().setValue(0.0F);
        return lengthValue;
    }

    protected SVGAnimatedLength createAnimatedLength(SVGLength baseVal, AsyncFunc1<SVGLength, SVGLength> converter) {
        return new SVGAnimatedLength(baseVal, converter);
    }

    /**
     * Copies through the string form into the existing base length, so the wrapper object stays
     * the same.
     */
    protected void setBaseLength(SVGLength value) {
        ((SVGAnimatedLength) getAnimatedValue()).getBaseVal().setValueAsString((value.getValueAsString()));
    }

    @Override
    protected void setBaseFromObject(Object value) {
        setBaseLength((SVGLength) value);
    }

    @Override
    protected SVGAnimatedValue createAnimatedValue(Object baseVal, AsyncFunc1 converter) {
        return createAnimatedLength((SVGLength) baseVal, converter);
    }

    @Override
    public Object parseValue(String attributeValue) {
        return getLength(attributeValue);
    }
}
