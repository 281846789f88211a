/*
 * Binds a numeric SVG attribute to an SVGAnimatedNumber holding a Float, defaulting to the string
 * "0"; the base class builds the wrapper through createAnimatedValue and updates it through
 * setBaseFromObject.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.bindings.ValueAttribute;

public class FloatAttribute extends ValueAttribute {

    public FloatAttribute(SVGElement owner, String name) {
        this(owner, name, "0");
    }

    public FloatAttribute(SVGElement owner, String name, String value) {
        super(owner, name, value);
    }

    protected SVGAnimatedNumber createAnimatedFloat(Float baseVal, AsyncFunc1<Float, Float> converter) {
        return new SVGAnimatedNumber(baseVal, converter);
    }

    /**
     * Sets the base value on the existing wrapper; setBaseFromObject casts to Float, so a value of
     * another type fails there.
     */
    protected void setBaseFloat(Float value) {
        ((SVGAnimatedNumber) getAnimatedValue()).setBaseVal(value);
    }

    @Override
    protected void setBaseFromObject(Object value) {
        setBaseFloat((Float) value);
    }

    @Override
    protected SVGAnimatedValue createAnimatedValue(Object baseVal, AsyncFunc1 converter) {
        return createAnimatedFloat((Float) baseVal, converter);
    }
}
