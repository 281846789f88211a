/*
 * Describes the inherited font-variant-ligatures property. A static KeywordMap maps its ten
 * keyword strings to shared CssIdentifiers constants, and the parser base reads that table through
 * getNamedValues. When no value is set, defaultValue supplies NORMAL. The font-variant shorthand
 * fetches the parser registered under PropertyId.FONT_VARIANT_LIGATURES and queries the same table
 * to decide which keywords go to this longhand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FontVariantLigaturesProperty extends StrictNamedValueParser {
    /**
     * Filled once by the static block and shared by all instances. get returns null for a string
     * that was not put here, and the shorthand takes that null to mean the keyword is not a
     * ligatures value.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

    static {
        keywords.put("normal", CssIdentifiers.NORMAL);
        keywords.put("none", CssIdentifiers.NONE);
        keywords.put("common-ligatures", CssIdentifiers.COMMON_LIGATURES);
        keywords.put("no-common-ligatures", CssIdentifiers.NO_COMMON_LIGATURES);
        keywords.put("discretionary-ligatures", CssIdentifiers.DISCRETIONARY_LIGATURES);
        keywords.put("no-discretionary-ligatures", CssIdentifiers.NO_DISCRETIONARY_LIGATURES);
        keywords.put("historical-ligatures", CssIdentifiers.HISTORICAL_LIGATURES);
        keywords.put("no-historical-ligatures", CssIdentifiers.NO_HISTORICAL_LIGATURES);
        keywords.put("contextual", CssIdentifiers.CONTEXTUAL);
        keywords.put("no-contextual", CssIdentifiers.NO_CONTEXTUAL);
    }

    @Override
    public String getName() {
        return "font-variant-ligatures";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_VARIANT_LIGATURES;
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
