package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Represents 'border-bottom-width' CSS property.
 **/
public class BorderBottomWidthProperty extends NumericFunctionParser {
    /**
     * Static map shared by every instance and returned as-is by getKeywords. Only thin, medium and
     * thick are recognized as keywords.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("thin", CssValues.Predefined.thin);
        keywords.put("medium", CssValues.Predefined.medium);
        keywords.put("thick", CssValues.Predefined.thick);
    }

    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-bottom-width";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderBottomWidth;
    }

    /**
     * Gets the keywords of the identifier value.
     *
     * @return The keywords.
     */
    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
