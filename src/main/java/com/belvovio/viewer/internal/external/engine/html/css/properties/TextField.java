/*
 * Declares marquee-play-count on top of NumericFunctionParser, with infinite as its single keyword
 * and MARQUEE_PLAY_COUNT as its grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class TextField extends NumericFunctionParser
{
    /**
     * The static block builds this table once, when the class loads, and every instance shares it;
     * infinite is its only entry.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {

      keywords.put("infinite", CssValues.infinite);
    }


    @Override
    public String getName()
    {
        return "marquee-play-count";
    }


    @Override
    public Code getGrammar()
    {
        return Code.MARQUEE_PLAY_COUNT;
    }

    @Override
    public StringKeyMap<Token> getKeywords()
    {
        // Returns the shared map itself, not a copy, so a change made through it affects every
        // instance.
        return keywords;
    }


}
