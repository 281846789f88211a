/*
 * Defines the border-right-width longhand on NumericFunctionParser, adding thin, medium and thick
 * as keywords in a static map from keyword text to predefined tokens, which is filled once at
 * class load.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class BorderRightWidth extends com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser {
    private static StringKeyMap<Token> widthKeywords = new StringKeyMap<>();

    public BorderRightWidth() {
    }

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_RIGHT_WIDTH;
    }

    /**
     * Returns the shared static map rather than a copy, so every instance sees the same three
     * entries.
     */
    @Override
    public StringKeyMap<Token> functionValues() {
        return widthKeywords;
    }

    static {
        widthKeywords.put("thin", CssValues.Predefined.thin);
        widthKeywords.put("medium", CssValues.Predefined.medium);
        widthKeywords.put("thick", CssValues.Predefined.thick);
    }
}
