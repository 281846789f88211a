/*
 * Supplies the inherited identifier parser with the property name caption-side, its grammar code
 * and a table of the two keywords it accepts, each mapped to a shared predefined token.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class CaptionSideProperty extends IdentifierValueParser {

    /**
     * Filled once when the class loads and shared by every instance, so getKeywords hands out this
     * same map each time.
     */
    private static StringKeyMap<Token> keywords;

    static {
        keywords = new StringKeyMap<>();
        keywords.put("top", CssValues.Predefined.top);
        keywords.put("bottom", CssValues.Predefined.bottom);
    }

    @Override
    public String getName() {
        return "caption-side";
    }

    @Override
    public Code getGrammar() {
        return Code.CAPTION_SIDE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
