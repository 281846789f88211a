/*
 * Describes 'text-space-collapse' to IdentifierValueParser: its name, grammar code and a keyword
 * table, with no conversion logic overridden.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * White Space and Line breaks: the 'text-space-collapse' property
 * </p>
 */
public class TextSpaceCollapseProperty extends IdentifierValueParser {

    /**
     * Three keywords, 'collapse', 'preserve' and 'preserve-breaks', each bound to a CssValues
     * token, with the hyphenated one mapped to preserveBreaks. The table is static and filled
     * once.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("collapse", CssValues.collapse);
        keywords.put("preserve", CssValues.preserve);
        keywords.put("preserve-breaks", CssValues.preserveBreaks);
    }

    @Override
    public String getName() {
        return "text-space-collapse";
    }

    @Override
    public Code getGrammar() {
        return Code.textSpaceCollapse;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
