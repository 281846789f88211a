/*
 * Supplies the font-variant-numeric keyword map to the inherited identifier parser along with the
 * property name and grammar code. FontVariant reads the same map when it splits its shorthand
 * values.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class FontVariantNumeric extends IdentifierValueParser {

    /**
     * This is the fifth map FontVariant tries, so a shorthand identifier lands in numericList only
     * after the alternates, caps, east-asian and ligatures maps all miss it.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("normal", Predefined.normal);

        // Entries are grouped as figure style and spacing, then fraction style, then ordinal and
        // slashed-zero. The map enforces no rule within a group, so each name resolves on its own.
        keywords.put("lining-nums", Predefined.liningNums);
        keywords.put("oldstyle-nums", Predefined.oldstyleNums);
        keywords.put("proportional-nums", Predefined.proportionalNums);
        keywords.put("tabular-nums", Predefined.tabularNums);

        keywords.put("diagonal-fractions", Predefined.diagonalFractions);
        keywords.put("stacked-fractions", Predefined.stackedFractions);

        keywords.put("ordinal", Predefined.ordinal);
        keywords.put("slashed-zero", Predefined.slashedZero);
    }

    public FontVariantNumeric() {
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override()
    public String getName() {
        return "font-variant-numeric";
    }

    @Override()
    public Code getGrammar() {
        return Code.FONT_VARIANT_NUMERIC;
    }
}
