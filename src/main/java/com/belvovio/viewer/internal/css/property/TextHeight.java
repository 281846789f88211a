/*
 * Parses text-height by supplying the inherited identifier parser with a four-keyword table, a
 * property name and a grammar code; no conversion is overridden.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextHeight extends IdentifierValueParser {
    /**
     * Static and filled once; the hyphenated keys font-size, text-size and max-size map to the
     * camel-cased tokens fontSize, textSize and maxSize.
     */
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("auto", CssValues.Predefined.auto);
        keywordValues.put("font-size", CssValues.Predefined.fontSize);
        keywordValues.put("text-size", CssValues.Predefined.textSize);
        keywordValues.put("max-size", CssValues.Predefined.maxSize);
    }

    @Override
    public String getName() {
        return "text-height";
    }

    @Override
    public Code getGrammar() {
        return Code.textHeight;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }


}
