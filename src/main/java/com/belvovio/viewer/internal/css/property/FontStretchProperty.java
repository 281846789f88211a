/*
 * Supplies the nine `font-stretch` keywords to the identifier parser. The parser does all
 * conversion itself, since convert is not overridden here. The same map lets the `font` shorthand
 * tell stretch words apart from family names.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class FontStretchProperty extends IdentifierValueParser
{
    /**
     * Shared by every instance and built once in the static block below.
     */
    private static StringKeyMap<Token> keywords;

    @Override
    public String getName()
    {
        return "font-stretch";
    }

    @Override
    public Code getGrammar()
    {
        return Code.FONT_STRETCH;
    }

    /**
     * The base parser looks words up in this map when converting. The shorthand reads it through
     * the parser registered for FONT_STRETCH.
     */
    @Override
    public StringKeyMap<Token> functionValues()
    {
        return keywords;
    }

    static {
        FontStretchProperty.keywords = new StringKeyMap<Token>();
        FontStretchProperty.keywords.put("normal", CssValues.Predefined.normal);
        FontStretchProperty.keywords.put("ultra-condensed", CssValues.Predefined.ultraCondensed);
        FontStretchProperty.keywords.put("extra-condensed", CssValues.Predefined.extraCondensed);
        FontStretchProperty.keywords.put("condensed", CssValues.Predefined.condensed);
        FontStretchProperty.keywords.put("semi-condensed", CssValues.Predefined.semiCondensed);
        FontStretchProperty.keywords.put("semi-expanded", CssValues.Predefined.semiExpanded);
        FontStretchProperty.keywords.put("expanded", CssValues.Predefined.expanded);
        FontStretchProperty.keywords.put("extra-expanded", CssValues.Predefined.extraExpanded);
        FontStretchProperty.keywords.put("ultra-expanded", CssValues.Predefined.ultraExpanded);
    }
}
