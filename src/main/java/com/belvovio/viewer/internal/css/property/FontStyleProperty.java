/*
 * Parses `font-style` with the identifier parser, over the keywords normal, italic and oblique.
 * convert replaces "initial" with the default "normal". The shorthand uses this map to decide
 * which identifier becomes the style.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class FontStyleProperty extends IdentifierValueParser
{
    private static StringKeyMap<Token> keywords;

    @Override
    public String getName()
    {
        return "font-style";
    }

    @Override
    public Code getGrammar()
    {
        return Code.FONT_STYLE;
    }

    /**
     * The value that convert substitutes for "initial".
     */
    public Token defaultValue()
    {
        return CssValues.Predefined.normal;
    }

    @Override
    public StringKeyMap<Token> functionValues()
    {
        return keywords;
    }

    /**
     * Delegates the conversion to IdentifierValueParser. Only the identity match against the
     * predefined "initial" token is rewritten; every other token is returned as the base parser
     * produced it.
     */
    @Override
    public Token convert(PropertyValue value, CssContext css)
    {
        Token token = super.convert(value, css);
        if (token == CssValues.Predefined.initial)
        {
            return this.defaultValue();
        }
        return token;
    }

    static {
        FontStyleProperty.keywords = new StringKeyMap<Token>();
        FontStyleProperty.keywords.put("normal", CssValues.Predefined.normal);
        FontStyleProperty.keywords.put("italic", CssValues.Predefined.italic);
        FontStyleProperty.keywords.put("oblique", CssValues.Predefined.oblique);
    }
}
