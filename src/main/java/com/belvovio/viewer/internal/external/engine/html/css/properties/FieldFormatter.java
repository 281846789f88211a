/*
 * Declares margin-top on top of NumericFunctionParser, with auto as its single keyword and
 * MARGIN_TOP as its grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class FieldFormatter extends NumericFunctionParser {
    /**
     * The static block builds this table once and every instance shares it. The margin shorthand
     * always sets margin-top from the first part of its value, so margin: 5px 0 gives 5px here.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {

        keywords.put("auto", CssValues.auto);
    }


    @Override
    public String getName() {
        return "margin-top";
    }


    @Override
    public Code getGrammar() {
        return Code.MARGIN_TOP;
    }


    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }


}
