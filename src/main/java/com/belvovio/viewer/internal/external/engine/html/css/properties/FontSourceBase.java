/*
 * Declares marquee-direction on top of IdentifierValueParser, accepting forward and reverse as its
 * two keywords under the MARQUEE_DIRECTION grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class FontSourceBase extends IdentifierValueParser
{
    /**
     * The static block builds this table once, when the class loads, and every instance shares it;
     * keys are stored in lowercase.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
      keywords.put("forward", CssValues.forward);
      keywords.put("reverse", CssValues.reverse);
    }

    @Override
    public String getName()
    {
        return "marquee-direction";
    }

    @Override
    public Code getGrammar()
    {
        return Code.MARQUEE_DIRECTION;
    }

    @Override
    public StringKeyMap<Token> getKeywords()
    {
        // Returns the shared map itself, not a copy, so a change made through it affects every
        // instance.
        return keywords;
    }


}
