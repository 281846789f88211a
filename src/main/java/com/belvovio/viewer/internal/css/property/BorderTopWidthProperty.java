/*
 * Declares border-top-width for the inherited numeric-function parser. It adds a shared table of
 * the three width keywords thin, medium and thick, returned by getKeywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BorderTopWidthProperty extends NumericFunctionParser {
    /**
     * Built once at class load in the static block and shared by all instances.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<>();

    static {
        keywords.put("thin", Predefined.thin);
        keywords.put("medium", Predefined.medium);
        keywords.put("thick", Predefined.thick);
    }

    @Override
    public String getName() {
        return "border-top-width";
    }

    @Override
    public Code getGrammar() {
        return Code.BORDER_TOP_WIDTH;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
