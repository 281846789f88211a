/*
 * Supplies the 'text-transform' name, grammar code and keywords to IdentifierValueParser, which
 * performs the conversion.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Capitalization: the 'text-transform' property
 * </p>
 */
public class TextTransformProperty extends IdentifierValueParser {

    /**
     * Five keywords, static and shared by every instance. Each key is looked up as written, and
     * the token bound to it is what parsing returns, so 'capitalize' gives CssValues.capitalize.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("capitalize", CssValues.capitalize);
        keywords.put("uppercase", CssValues.uppercase);
        keywords.put("lowercase", CssValues.lowercase);
        keywords.put("none", CssValues.none);
        keywords.put("full-width", CssValues.fullJustifyLength);
    }

    @Override
    public String getName() {
        return "text-transform";
    }

    @Override
    public Code getGrammar() {
        return Code.textTransform;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
