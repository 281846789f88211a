/*
 * Declares the speak-as property through the fallback keyword parser, supplying its name, id,
 * inheritance flag and default from the overrides below. The property is inherited and defaults to
 * normal. Its five keywords sit in one static map shared by all instances. No resolve override is
 * added, so all parsing is left to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

/// <summary>
/// speak-as
/// </summary>
public class SpeakAsProperty extends FallbackNamedValueParser
{
    /**
     * Filled once by the static block further down; this initializer runs first in textual order,
     * so the map exists by then.
     */
    private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "speak-as";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.SPEAK_AS;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue defaultValue()
    {
        return CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return valueMap;
    }

    static
    {
        valueMap.put("normal", CssIdentifiers.NORMAL);
        valueMap.put("spell-out", CssIdentifiers.SPELL_OUT);
        valueMap.put("digits", CssIdentifiers.DIGITS);
        valueMap.put("literal-punctuation", CssIdentifiers.LITERAL_PUNCTUATION);
        valueMap.put("no-punctuation", CssIdentifiers.NO_PUNCTUATION);
    }
}
