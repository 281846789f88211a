/*
 * Supplies the font-variant-east-asian keyword map to the inherited identifier parser and names
 * the property and its grammar code. The FontVariant shorthand reads this same map through the
 * context to decide which of its values go to this longhand.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class FontVariantEastAsian extends IdentifierValueParser {

    /**
     * Built once and shared. FontVariant tries this map third, after alternates and caps, so a
     * name listed here reaches this longhand through the shorthand only when those two maps lack
     * it.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        // 'normal' resolves here when this longhand is parsed directly, but the shorthand handles
        // 'normal' itself before any map lookup.
        keywords.put("normal", Predefined.normal);
        keywords.put("jis78", Predefined.jis78);
        keywords.put("jis83", Predefined.jis83);
        keywords.put("jis90", Predefined.jis90);
        keywords.put("jis04", Predefined.jis04);
        keywords.put("simplified", Predefined.simplified);
        keywords.put("traditional", Predefined.traditional);
        keywords.put("full-width", Predefined.fullWidth);
        keywords.put("proportional-width", Predefined.proportionalWidth);
        keywords.put("ruby", Predefined.ruby);
    }

    public FontVariantEastAsian() {
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override()
    public String getName() {
        return "font-variant-east-asian";
    }

    @Override()
    public Code getGrammar() {
        return Code.FONT_VARIANT_EAST_ASIAN;
    }
}
