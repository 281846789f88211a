/*
 * Supplies the IdentifierValueParser base with the 'border-bottom-style' name, its grammar code
 * and a fixed table of ten style keywords, each mapped to a predefined CssValues token.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Represents 'border-bottom-style' CSS property.
 **/
public class BorderBottomStyleProperty extends IdentifierValueParser {
    /**
     * Static, so the table is filled once when the class initializes and is shared by every
     * instance.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("none", CssValues.Predefined.none);
        keywords.put("hidden", CssValues.Predefined.hidden);
        keywords.put("dotted", CssValues.Predefined.dotted);
        keywords.put("dashed", CssValues.Predefined.dashed);
        keywords.put("solid", CssValues.Predefined.solid);
        // The token field is doubleStyle because double is a Java keyword and cannot be a field
        // name.
        keywords.put("double", CssValues.Predefined.doubleStyle);
        keywords.put("groove", CssValues.Predefined.groove);
        keywords.put("ridge", CssValues.Predefined.ridge);
        keywords.put("inset", CssValues.Predefined.inset);
        keywords.put("outset", CssValues.Predefined.outset);
    }

    @Override
    public String getName() {
        return "border-bottom-style";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderBottomStyle;
    }

    /**
     * Gets the keywords of the identifier value.
     *
     * @return The keywords.
     */
    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared static map itself, so a change made through it reaches every
        // instance.
        return keywords;
    }
}
