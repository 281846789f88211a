/*
 * Parses text-decoration-skip by giving the inherited identifier parser a table of six keywords;
 * convert is not overridden, so every value goes through the inherited conversion.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextDecorationSkip extends IdentifierValueParser {
    /**
     * Static map filled once; the hyphenated key box-decoration maps to the boxDecoration token,
     * and every other key maps to the token of the same name.
     */
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("none", CssValues.Predefined.none);
        keywordValues.put("objects", CssValues.Predefined.objects);
        keywordValues.put("spaces", CssValues.Predefined.spaces);
        keywordValues.put("ink", CssValues.Predefined.ink);
        keywordValues.put("edges", CssValues.Predefined.edges);
        keywordValues.put("box-decoration", CssValues.Predefined.boxDecoration);
    }

    @Override
    public String getName() {
        return "text-decoration-skip";
    }

    @Override
    public Code getGrammar() {
        return Code.textDecorationSkip;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }


}
