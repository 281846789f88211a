/*
 * Declares box-sizing for the identifier-based parser. It names the property, ties it to its
 * grammar code, and supplies a shared keyword table with exactly two entries, border-box and
 * content-box.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BoxSizingProperty extends IdentifierValueParser {
    /**
     * Populated once in the static block and returned by getKeywords.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<>();

    static {
        keywords.put("border-box", Predefined.borderBox);
        keywords.put("content-box", Predefined.contentBox);
    }

    @Override
    public String getName() {
        return "box-sizing";
    }

    @Override
    public Code getGrammar() {
        return Code.BOX_SIZING;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
