/*
 * Declares marquee-speed on top of IdentifierValueParser, accepting slow, normal and fast as its
 * three keywords under the MARQUEE_SPEED grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class SeriesNameField extends IdentifierValueParser
{
    /**
     * The static block builds this table once, when the class loads, and every instance shares it;
     * keys are stored in lowercase.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("slow", CssValues.slow);
        keywords.put("normal", CssValues.normal);

        keywords.put("fast", CssValues.fast);
    }

    @Override
    public String getName() {
        return "marquee-speed";
    }

    @Override
    public Code getGrammar() {
        return Code.MARQUEE_SPEED;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared map itself, not a copy, so a change made through it affects every
        // instance.
        return keywords;
    }


}
