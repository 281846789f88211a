/*
 * Declares margin-left on top of NumericFunctionParser, with auto as its single keyword and
 * MARGIN_LEFT as its grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class NullField extends NumericFunctionParser {
    /**
     * The static block builds this table once and every instance shares it. Given margin: 1px 2px
     * 3px, the shorthand pads the value to 1px 2px 3px 2px, so this property gets 2px.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {

        keywords.put("auto", CssValues.auto);
    }


    @Override
    public String getName() {
        return "margin-left";
    }

    @Override
    public Code getGrammar() {
        return Code.MARGIN_LEFT;
    }


    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
