/*
 * Parses the ry property on the same terms as rx: auto is its single keyword and its default, and
 * the property is not inherited. After the base class resolves a token, any negative length is
 * refused.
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
/// ry: <see cref="PropertyId.RY"/>.
/// </summary>
public class RyProperty extends FallbackNamedValueParser
{
    private static final KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "ry";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.RY;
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
     * Once the base class has produced a value, an IntegerLengthValue or LengthValue whose number,
     * read in its own unit, is below zero throws invalidPropertyValue with its CSS text. So
     * "-0.5em" fails, while "2em" and "0" are returned unchanged.
     */
    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver)
    {
        CSSValue cssValue = super.resolve(value, resolver);
        // A null cast result means nothing is checked, and the base value is returned as it is.
        PrimitiveValueBase prim = TypeHelper.<PrimitiveValueBase>cast(cssValue, PrimitiveValueBase.class);
        if (prim != null)
        {
            // Zero is allowed; only a strictly negative number fails.
            if ((TypeHelper.isInstance(prim, IntegerLengthValue.class) || TypeHelper.isInstance(prim, LengthValue.class))
                    && prim.getFloatValue(prim.getPrimitiveType()) < 0)
            {
                throw ParseErrors.invalidPropertyValue(prim.getCSSText());
            }
        }

        return cssValue;
    }
}
