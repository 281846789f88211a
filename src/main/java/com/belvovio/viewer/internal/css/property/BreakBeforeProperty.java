/*
 * Declares break-before for the identifier-based parser. It supplies its name, its grammar code,
 * and, through getKeywords, a shared table of thirteen break keywords, each mapped to a predefined
 * token.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BreakBeforeProperty extends IdentifierValueParser {
    /**
     * Built once in the static initializer and shared across instances. It has the same thirteen
     * keys as the break-after and break-inside tables but is its own map, so edits here do not
     * carry over to them.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<>();

    static {
        keywords.put("auto", Predefined.auto);
        keywords.put("avoid", Predefined.avoid);
        keywords.put("always", Predefined.always);
        keywords.put("page", Predefined.page);
        keywords.put("left", Predefined.left);
        keywords.put("right", Predefined.right);
        keywords.put("recto", Predefined.recto);
        keywords.put("verso", Predefined.verso);
        keywords.put("column", Predefined.column);
        keywords.put("region", Predefined.region);
        keywords.put("avoid-page", Predefined.avoidPage);
        keywords.put("avoid-column", Predefined.avoidColumn);
        keywords.put("avoid-region", Predefined.avoidRegion);
    }

    @Override
    public String getName() {
        return "break-before";
    }

    @Override
    public Code getGrammar() {
        return Code.BREAK_BEFORE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
