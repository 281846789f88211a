/*
 * Describes text-combine-upright for the inherited numeric-function parser, supplying its name,
 * grammar code and a two-entry keyword table of none and all.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextCombineUpright extends NumericFunctionParser {
    /**
     * Static and shared by every instance, filled once in the static block and returned as is by
     * getKeywords.
     */
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("none", CssValues.Predefined.none);
        keywordValues.put("all", CssValues.Predefined.all);
    }

    @Override
    public String getName() {
        return "text-combine-upright";
    }

    @Override
    public Code getGrammar() {
        return Code.textCombineUpright;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }

}
