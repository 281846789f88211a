/*
 * Binds a boolean-valued SVG attribute to an SVGAnimatedBoolean; the base class builds the wrapper
 * through createAnimatedValue and updates it through setBaseFromObject.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.bindings.ValueAttribute;

public class BooleanAttribute extends ValueAttribute {

    public BooleanAttribute(SVGElement owner, String name) {
        // Without an explicit value the default string is "true".
        this(owner, name, "true");
    }

    public BooleanAttribute(SVGElement owner, String name, String value) {
        super(owner, name, value);
    }

    protected SVGAnimatedBoolean createAnimatedBoolean(Boolean baseVal, AsyncFunc1<Boolean, Boolean> converter) {
        return new SVGAnimatedBoolean(baseVal, converter);
    }

    /**
     * Replaces the base value on the existing wrapper rather than building a new one; a
     * non-Boolean argument to setBaseFromObject fails at the cast.
     */
    protected void setBaseBoolean(Boolean value) {
        ((SVGAnimatedBoolean) getAnimatedValue()).setBaseVal(value);
    }

    @Override
    protected void setBaseFromObject(Object value) {
        setBaseBoolean((Boolean) value);
    }

    @Override
    protected SVGAnimatedValue createAnimatedValue(Object baseVal, AsyncFunc1 converter) {
        return createAnimatedBoolean((Boolean) baseVal, converter);
    }
}
