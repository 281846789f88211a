/*
 * Parses text-align-last by mapping seven identifiers to predefined tokens, leaving the conversion
 * itself to the inherited identifier parser; unlike text-align, it overrides neither convert nor a
 * default value.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextAlignLast extends IdentifierValueParser {
    /**
     * Built once in the static initializer and returned by getKeywords; it accepts start and end,
     * which text-align's table does not list.
     */
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("auto", CssValues.Predefined.auto);
        keywordValues.put("start", CssValues.Predefined.start);
        keywordValues.put("end", CssValues.Predefined.end);
        keywordValues.put("left", CssValues.Predefined.left);
        keywordValues.put("right", CssValues.Predefined.right);
        keywordValues.put("center", CssValues.Predefined.center);
        keywordValues.put("justify", CssValues.Predefined.justify);
    }

    @Override
    public String getName() {
        return "text-align-last";
    }

    @Override
    public Code getGrammar() {
        return Code.textAlignLast;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }


}
