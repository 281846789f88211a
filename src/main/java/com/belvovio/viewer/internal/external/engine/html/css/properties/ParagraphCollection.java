/*
 * Declares line-stacking-ruby on top of IdentifierValueParser, accepting exclude-ruby and
 * include-ruby as its two keywords under the LINE_STACKING_RUBY grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class ParagraphCollection extends IdentifierValueParser {
    /**
     * The static block builds this table once, when the class loads, and every instance shares it;
     * keys are stored in lowercase, hyphenated form.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("exclude-ruby", CssValues.excludeRuby);
        keywords.put("include-ruby", CssValues.includeRuby);
    }

    @Override
    public String getName() {
        return "line-stacking-ruby";
    }

    @Override
    public Code getGrammar() {
        return Code.LINE_STACKING_RUBY;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared map itself, not a copy, so a change made through it affects every
        // instance.
        return keywords;
    }


}
