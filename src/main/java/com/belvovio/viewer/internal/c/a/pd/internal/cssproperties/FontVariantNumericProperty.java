/*
 * Describes the inherited font-variant-numeric property. Its nine keyword strings map to
 * CssIdentifiers constants in a static KeywordMap returned by getNamedValues, and NORMAL is the
 * default. The font-variant shorthand checks this table only after the alternates, caps,
 * east-asian and ligatures tables, so a keyword reaches numeric only when none of those tables
 * hold it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FontVariantNumericProperty extends StrictNamedValueParser {
    /**
     * Static and built once at class load. The shorthand never uses the normal entry for routing,
     * because it handles that keyword before any table lookup.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

    static {
        keywords.put("normal", CssIdentifiers.NORMAL);
        keywords.put("lining-nums", CssIdentifiers.LINING_NUMS);
        keywords.put("oldstyle-nums", CssIdentifiers.OLDSTYLE_NUMS);
        keywords.put("proportional-nums", CssIdentifiers.PROPORTIONAL_NUMS);
        keywords.put("tabular-nums", CssIdentifiers.TABULAR_NUMS);
        keywords.put("diagonal-fractions", CssIdentifiers.DIAGONAL_FRACTIONS);
        keywords.put("stacked-fractions", CssIdentifiers.STACKED_FRACTIONS);
        keywords.put("ordinal", CssIdentifiers.ORDINAL);
        keywords.put("slashed-zero", CssIdentifiers.SLASHED_ZERO);
    }

    @Override
    public String getName() {
        return "font-variant-numeric";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_VARIANT_NUMERIC;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
