/*
 * Parses the text-align property: the inherited identifier parsing is driven by a fixed keyword
 * table, and convert replaces an initial result with the default alignment, left.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextAlign extends IdentifierValueParser {
    /**
     * Shared by all instances and filled once in the static block; getKeywords hands out this same
     * map.
     */
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("left", CssValues.Predefined.left);
        keywordValues.put("right", CssValues.Predefined.right);
        keywordValues.put("center", CssValues.Predefined.center);
        keywordValues.put("justify", CssValues.Predefined.justify);
        // Both middle and center resolve to the same center token, so later code cannot tell which
        // word was written.
        keywordValues.put("middle", CssValues.Predefined.center); // we put center here
    }

    @Override
    public String getName() {
        return "text-align";
    }

    @Override
    public Code getGrammar() {
        return Code.textAlign;
    }

    public Token getDefaultValue() {
        return CssValues.Predefined.left;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }

    @Override
    public Token convert(PropertyValue data, CssContext context) {
        // When the inherited conversion yields the initial token, it is swapped for
        // getDefaultValue, so text-align: initial becomes left; every other token passes through
        // unchanged.
        Token baseResult = super.convert(data, context);
        if (baseResult == CssValues.Predefined.initial) {
            return getDefaultValue();
        }

        return baseResult;
    }


}
