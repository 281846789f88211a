/*
 * Declares the inherited font-variant-east-asian property as a set of ten keywords, with normal as
 * the default. The table holds normal, the four JIS variants, simplified, traditional, full-width,
 * proportional-width and ruby. The class does not override parseValue, so parsing is left to
 * StrictNamedValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class FontVariantEastAsianProperty extends StrictNamedValueParser {
    /**
     * One static table shared by all instances and filled once at class load; getNamedValues
     * returns this same map on every call.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static{
        // The name "normal" is also a key in the font-style table, so a lookup by name alone
        // cannot tell these two properties apart.
        keywords.add("normal", CSSKeywords.CssIdentifiers.NORMAL);
        keywords.add("jis78", CSSKeywords.CssIdentifiers.JIS78);
        keywords.add("jis83", CSSKeywords.CssIdentifiers.JIS83);
        keywords.add("jis90", CSSKeywords.CssIdentifiers.JIS90);
        keywords.add("jis04", CSSKeywords.CssIdentifiers.JIS04);
        keywords.add("simplified", CSSKeywords.CssIdentifiers.SIMPLIFIED);
        keywords.add("traditional", CSSKeywords.CssIdentifiers.TRADITIONAL);
        keywords.add("full-width", CSSKeywords.CssIdentifiers.FULL_WIDTH);
        keywords.add("proportional-width", CSSKeywords.CssIdentifiers.PROPORTIONAL_WIDTH);
        keywords.add("ruby", CSSKeywords.CssIdentifiers.RUBY);
    }

    @Override
    public String getName() {
        return "font-variant-east-asian";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_VARIANT_EAST_ASIAN;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
