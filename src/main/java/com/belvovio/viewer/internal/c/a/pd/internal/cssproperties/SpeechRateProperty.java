/*
 * Parses speech-rate with seven rate keywords from a static map; the property is not inherited and
 * defaults to medium. Numeric input goes through the base class, and resolve then refuses any
 * LengthValue whose unit is not a plain number. So "1.5" is kept while "10px" fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// speech-rate
/// </summary>
public class SpeechRateProperty extends FallbackNamedValueParser
{
    /**
     * Holds the relative keywords faster and slower alongside the five absolute ones.
     */
    private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "speech-rate";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.SPEECH_RATE;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue defaultValue()
    {
        return CssIdentifiers.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return valueMap;
    }

    static
    {
        valueMap.put("x-slow", CssIdentifiers.X_SLOW);
        valueMap.put("slow", CssIdentifiers.SLOW);
        valueMap.put("medium", CssIdentifiers.MEDIUM);
        valueMap.put("fast", CssIdentifiers.FAST);
        valueMap.put("x-fast", CssIdentifiers.X_FAST);
        valueMap.put("faster", CssIdentifiers.FASTER);
        valueMap.put("slower", CssIdentifiers.SLOWER);
    }

    /**
     * Keywords and non-length results come back unchanged; only LengthValue instances are checked.
     * The primitive type is masked to its low 16 bits before it is compared with CSS_NUMBER, so
     * "200" passes. A rejected value throws unsupportedLexicalUnit with the lexical type of the
     * source token, not that of the resolved value.
     */
    @Override
    public CSSValue resolve(ComponentValue parsed, StyleResolver resolver)
    {
        CSSValue value = super.resolve(parsed, resolver);
        if (TypeHelper.isInstance(value, LengthValue.class))
        {
            if ((((CSSPrimitiveValue)value).getPrimitiveType() & 0xffff) != CSSPrimitiveValue.CSS_NUMBER)
                throw ParseErrors.unsupportedLexicalUnit(parsed.getLexicalType());
        }

        return value;
    }
}
