/*
 * Parses the rx property, whose only keyword is auto, which is also the default. The property is
 * not inherited. Tokens go to the base class first, and the result is checked so that a negative
 * length is rejected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// rx
/// </summary>
public class RxProperty extends FallbackNamedValueParser
{
    private static final KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "rx";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.RX;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue defaultValue()
    {
        return CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return valueMap;
    }

    static
    {
        valueMap.put("auto", CssIdentifiers.AUTO);
    }

    /**
     * The base class resolves the token first, then this method rejects lengths below zero,
     * reading the number in the value's own unit. For example, "-3px" throws invalidPropertyValue
     * carrying the value's CSS text, while "0" and auto are returned as resolved.
     */
    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver)
    {
        CSSValue cssValue = super.resolve(value, resolver);
        // When the cast gives null, the base result is returned without any check.
        PrimitiveValueBase prim = TypeHelper.<PrimitiveValueBase>cast(cssValue, PrimitiveValueBase.class);
        if (prim != null)
        {
            // Only integer and general length values are checked; other primitive kinds pass
            // whatever their sign.
            if ((TypeHelper.isInstance(prim, IntegerLengthValue.class) || TypeHelper.isInstance(prim, LengthValue.class))
                    && prim.getFloatValue(prim.getPrimitiveType()) < 0)
            {
                throw ParseErrors.invalidPropertyValue(prim.getCSSText());
            }
        }

        return cssValue;
    }
}
