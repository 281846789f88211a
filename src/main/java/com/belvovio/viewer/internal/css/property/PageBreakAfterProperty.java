/*
 * Describes page-break-after to the inherited identifier parser through its name, its grammar code
 * and a map from five keywords to predefined tokens. The same five entries are registered by
 * page-break-before, so both accept identical identifiers.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class PageBreakAfterProperty extends IdentifierValueParser {

    /**
     * Built once in the static initializer and returned as the same instance by every getKeywords
     * call, whichever instance makes it.
     */
    private static StringKeyMap<Token> keywords;

    static {
        keywords = new StringKeyMap<>();
        keywords.put("auto", CssValues.Predefined.auto);
        keywords.put("always", CssValues.Predefined.always);
        keywords.put("avoid", CssValues.Predefined.avoid);
        keywords.put("left", CssValues.Predefined.left);
        keywords.put("right", CssValues.Predefined.right);
    }

    @Override
    public String getName() {
        return "page-break-after";
    }

    @Override
    public Code getGrammar() {
        return Code.PAGE_BREAK_AFTER;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
