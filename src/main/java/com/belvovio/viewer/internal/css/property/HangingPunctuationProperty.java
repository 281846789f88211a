/*
 * Gives the inherited ColorValueParser the name hanging-punctuation, its grammar code and a map
 * from five keyword strings to predefined tokens; this class configures the base parser only
 * through these three overrides.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ColorValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class HangingPunctuationProperty extends ColorValueParser {

    /**
     * One map shared by all instances and built at class load; the hyphenated keys allow-end and
     * force-end map to the camel-case tokens allowEnd and forceEnd.
     */
    private static StringKeyMap<Token> keywords;

    static {
        keywords = new StringKeyMap<>();
        keywords.put("none", CssValues.Predefined.none);
        keywords.put("first", CssValues.Predefined.first);
        keywords.put("last", CssValues.Predefined.last);
        keywords.put("allow-end", CssValues.Predefined.allowEnd);
        keywords.put("force-end", CssValues.Predefined.forceEnd);
    }

    @Override
    public String getName() {
        return "hanging-punctuation";
    }

    @Override
    public Code getGrammar() {
        return Code.HANGING_PUNCTUATION;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
