/*
 * Declares the border-top-style property for the identifier-based parser. It names the property,
 * ties it to its grammar code, and supplies the table of accepted style keywords through
 * getKeywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BorderTopStyleProperty extends IdentifierValueParser {
    /**
     * Filled once in the static block and shared by every instance. Keys are the keyword spellings
     * and values are the matching predefined tokens.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<>();

    static {
        keywords.put("none", Predefined.none);
        keywords.put("hidden", Predefined.hidden);
        keywords.put("dotted", Predefined.dotted);
        keywords.put("dashed", Predefined.dashed);
        keywords.put("solid", Predefined.solid);
        keywords.put("double", Predefined.doubleStyle);
        keywords.put("groove", Predefined.groove);
        keywords.put("ridge", Predefined.ridge);
        keywords.put("inset", Predefined.inset);
        keywords.put("outset", Predefined.outset);
    }

    @Override
    public String getName() {
        return "border-top-style";
    }

    @Override
    public Code getGrammar() {
        return Code.BORDER_TOP_STYLE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
