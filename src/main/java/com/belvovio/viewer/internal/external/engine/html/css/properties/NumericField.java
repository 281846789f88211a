/*
 * Declares margin-right on top of NumericFunctionParser, with auto as its single keyword and
 * MARGIN_RIGHT as its grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class NumericField extends NumericFunctionParser {
    /**
     * The static block builds this table once and every instance shares it. The margin shorthand
     * takes margin-right from the second part of its value, or from the first when only one part
     * is given.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {

        keywords.put("auto", CssValues.auto);
    }


    @Override
    public String getName() {
        return "margin-right";
    }


    @Override
    public Code getGrammar() {
        return Code.MARGIN_RIGHT;
    }


    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }


}
