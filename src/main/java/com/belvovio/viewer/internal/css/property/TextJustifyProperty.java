/*
 * Hands 'text-justify' conversion to IdentifierValueParser, supplying the property name, grammar
 * code and a four-entry keyword table.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Justification: the 'text-justify' property
 * </p>
 */
public class TextJustifyProperty extends IdentifierValueParser {

    /**
     * Maps 'auto', 'none', 'inter-word' and 'distribute'; hyphenated names are bound to camel-case
     * CssValues constants, so 'inter-word' maps to interWord. The table is static, so all
     * instances share it.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("auto", CssValues.auto);
        keywords.put("none", CssValues.none);
        keywords.put("inter-word", CssValues.interWord);
        keywords.put("distribute", CssValues.distribute);
    }

    @Override
    public String getName() {
        return "text-justify";
    }

    @Override
    public Code getGrammar() {
        return Code.textJustify;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
