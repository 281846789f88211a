/*
 * Declares the speak property as a keyword-only parser. It is inherited, defaults to normal, and
 * accepts three keywords, normal, none and spell-out, held in a static map that the base class
 * reads through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

/// <summary>
/// speak
/// </summary>
public class SpeakProperty extends StrictNamedValueParser
{
    /**
     * One map per class, shared by all instances. The static block below fills it after this
     * initializer has created it.
     */
    private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "speak";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.SPEAK;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue defaultValue()
    {
        // The default is the same constant that the map stores for "normal".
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
        valueMap.put("none", CssIdentifiers.NONE);
        valueMap.put("spell-out", CssIdentifiers.SPELL_OUT);
    }
}
