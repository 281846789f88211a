/*
 * Parses text-decoration-style from five identifiers through the inherited identifier parser. If
 * this parser is the one registered under Code.textDecorationStyle, its table is also what the
 * text-decoration shorthand reads to route style words.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextDecorationStyle extends IdentifierValueParser {
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("solid", CssValues.Predefined.solid);
        keywordValues.put("double", CssValues.Predefined.doubleStyle);
        // double is a reserved word in Java, so its token is named doubleStyle.
        keywordValues.put("dotted", CssValues.Predefined.dotted);
        keywordValues.put("dashed", CssValues.Predefined.dashed);
        keywordValues.put("wavy", CssValues.Predefined.wavy);
    }

    @Override
    public String getName() {
        return "text-decoration-style";
    }

    @Override
    public Code getGrammar() {
        return Code.textDecorationStyle;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }


}
