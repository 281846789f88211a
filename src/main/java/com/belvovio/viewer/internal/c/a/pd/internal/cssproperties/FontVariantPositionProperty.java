/*
 * Describes the font-variant-position property: its name, its PropertyId, that it is inherited,
 * initial value normal, and the three keywords normal, sub and super. The keywords sit in a static
 * table that the StrictNamedValueParser base reaches through getNamedValues. The class adds no
 * parsing or resolution step of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FontVariantPositionProperty extends StrictNamedValueParser {

    /**
     * Filled once in the static block and shared by all instances. Each keyword text maps to its
     * CSSKeywords identifier.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        CSSValue keyword_normal = CSSKeywords.CssIdentifiers.NORMAL;
        keywordValues.put("normal", keyword_normal);
        CSSValue keyword_sub = CSSKeywords.CssIdentifiers.SUB;
        keywordValues.put("sub", keyword_sub);
        CSSValue keyword_super = CSSKeywords.CssIdentifiers.SUPER;
        keywordValues.put("super", keyword_super);
    }

    @Override
    public String getName() {
        return "font-variant-position";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_VARIANT_POSITION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // Normal is also a table entry, so the initial value and an explicit normal declaration
        // share one identifier object.
        return CSSKeywords.CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
