/*
 * Parses a numeric attribute through the context's Float converter into an SVGAnimatedNumber,
 * defaulting to "0". getNumber, reached through parseValue, uses the default string when the
 * attribute is null and falls back to the converter's parseDefault if parsing throws a
 * RuntimeException. setBaseFromObject and createAnimatedValue cast to Float for the base class.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.svg.valueparsers.FloatConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.bindings.ValueAttribute;

public class ResolvedNumberAttribute extends ValueAttribute {

    public ResolvedNumberAttribute(SVGElement owner, String name) {
        this(owner, name, "0");
    }

    public ResolvedNumberAttribute(SVGElement owner, String name, String value) {
        super(owner, name, value);
    }

    public SVGAnimatedNumber getNumber(String attributeValue) {
        // The converter is fetched from the HTML context's ConverterService on each call and cast
        // to FloatConverter.
        FloatConverter converter = (FloatConverter) (getHtmlContext().getService(ConverterService.class)).getConverter(TypeKey.of(Float.class));
        float value = 0.0F;
        try {
            // Only null selects the default string; an empty string is passed to the parser as is,
            // so it reaches the catch branch only if the parser throws.
            value = converter.parseString(getHtmlContext(), (attributeValue == null) ? getDefaultString() : attributeValue,
                2);
        } catch (RuntimeException err) {
            // Fall back to the default value when the attribute cannot be parsed
            value = converter.parseDefault(getHtmlContext(), getDefaultString());
        }
        // The wrapper is built directly with a new converter from createConverter, not through
        // createAnimatedNumber.
        return new SVGAnimatedNumber(value, createConverter());
    }

    protected SVGAnimatedNumber createAnimatedNumber(Float baseVal, AsyncFunc1<Float, Float> converter) {
        return new SVGAnimatedNumber(baseVal, converter);
    }

    /**
     * Sets the base value on the existing wrapper rather than replacing it.
     */
    protected void setBaseNumber(Float value) {
        ((SVGAnimatedNumber) getAnimatedValue()).setBaseVal(value);
    }

    @Override
    protected void setBaseFromObject(Object value) {
        setBaseNumber((Float) value);
    }

    @Override
    protected SVGAnimatedValue createAnimatedValue(Object baseVal, AsyncFunc1 converter) {
        return createAnimatedNumber((Float) baseVal, converter);
    }

    @Override
    public Object parseValue(String attributeValue) {
        return getNumber(attributeValue);
    }
}
