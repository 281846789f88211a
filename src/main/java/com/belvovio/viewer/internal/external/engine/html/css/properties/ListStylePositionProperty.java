/*
 * Declares list-style-position on top of IdentifierValueParser, accepting inside and outside as
 * its two keywords under the LIST_STYLE_POSITION grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class ListStylePositionProperty extends IdentifierValueParser {
    /**
     * The static block builds this table once and every instance shares it. The list-style
     * shorthand reads it to decide which normalized keyword parts belong to list-style-position.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("inside", CssValues.inside);
        keywords.put("outside", CssValues.outside);
    }


    @Override
    public String getName() {
        return "list-style-position";
    }


    @Override
    public Code getGrammar() {
        return Code.LIST_STYLE_POSITION;
    }


    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
