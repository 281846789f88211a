/*
 * Defines the border-right-style longhand as an identifier-valued property whose accepted keywords
 * sit in one static map from keyword text to predefined tokens. The static initializer fills that
 * map once, when the class loads. functionValues hands the same map to every caller, including the
 * shorthand parsers that test bare keywords against such maps.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class BorderRightStyle extends com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser {
    /**
     * Shared by all instances, and every key in it is lowercase.
     */
    private static StringKeyMap<Token> styleKeywords = new StringKeyMap<>();

    public BorderRightStyle() {
    }

    @Override
    public String getName() {
        return "border-right-style";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_RIGHT_STYLE;
    }

    /**
     * Returns the shared map itself, so a change made through it reaches every instance.
     */
    @Override
    public StringKeyMap<Token> functionValues() {
        return styleKeywords;
    }

    static {
        styleKeywords.put("none", CssValues.Predefined.none);
        styleKeywords.put("hidden", CssValues.Predefined.hidden);
        styleKeywords.put("dotted", CssValues.Predefined.dotted);
        styleKeywords.put("dashed", CssValues.Predefined.dashed);
        styleKeywords.put("solid", CssValues.Predefined.solid);
        // double is a Java keyword, so the predefined token is named doubleStyle while the CSS
        // keyword stays "double".
        styleKeywords.put("double", CssValues.Predefined.doubleStyle);
        styleKeywords.put("groove", CssValues.Predefined.groove);
        styleKeywords.put("ridge", CssValues.Predefined.ridge);
        styleKeywords.put("inset", CssValues.Predefined.inset);
        styleKeywords.put("outset", CssValues.Predefined.outset);
    }
}
