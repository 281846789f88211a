/*
 * Parses text-align, an inherited keyword property defaulting to START, from a table of standard
 * and vendor-prefixed alignment words. StrictNamedValueParser does the keyword lookup.
 * resolveValue then runs per element: only when the element's tag matches the ALIGNABLE_TAG set
 * does it turn the three vendor alignment keywords into START. Every other value passes through
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextAlignProperty extends StrictNamedValueParser {
    /**
     * Several spellings share one value: "middle" maps to CENTER, and both vendor center spellings
     * map to VENDOR_CENTER, so later code cannot tell those inputs apart.
     */
    private static KeywordMap<CSSValue> alignValues = new KeywordMap<>(CSSValue.class);

    static {
        alignValues.put("start", CSSKeywords.CssIdentifiers.START);
        alignValues.put("end", CSSKeywords.CssIdentifiers.END);
        alignValues.put("left", CSSKeywords.CssIdentifiers.LEFT);
        alignValues.put("right", CSSKeywords.CssIdentifiers.RIGHT);
        alignValues.put("center", CSSKeywords.CssIdentifiers.CENTER);
        alignValues.put("justify", CSSKeywords.CssIdentifiers.JUSTIFY);
        alignValues.put("middle", CSSKeywords.CssIdentifiers.CENTER);
        alignValues.put("-aspose-center", CSSKeywords.CssIdentifiers.VENDOR_CENTER);
        alignValues.put("-webkit-center", CSSKeywords.CssIdentifiers.VENDOR_CENTER);
        alignValues.put("-aspose-left", CSSKeywords.CssIdentifiers.VENDOR_LEFT);
        alignValues.put("-aspose-right", CSSKeywords.CssIdentifiers.VENDOR_RIGHT);
    }

    @Override
    public String getName() {
        return "text-align";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TEXT_ALIGN;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.START;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return alignValues;
    }

    @Override
    public CSSValue resolveValue(Element owner, StyleResolver styleResolver, String name, StyleDeclarationBase style, CSSValue cssValue, int unicode) {
        // With no owner element, or with a tag outside the ALIGNABLE_TAG set, the value is
        // returned as parsed, so vendor keywords survive on those elements.
        if (owner == null || !TagName.matches(owner._Tag, MimeTypes.Tags.ALIGNABLE_TAG)) {
            return cssValue;
        }
        // Vendor alignment keywords fall back to start on this tag
        if (CSSValue.op_Equality(cssValue, CSSKeywords.CssIdentifiers.VENDOR_CENTER) || CSSValue.op_Equality(cssValue, CSSKeywords.CssIdentifiers.VENDOR_RIGHT) || CSSValue.op_Equality(cssValue, CSSKeywords.CssIdentifiers.VENDOR_LEFT)) {
            return CSSKeywords.CssIdentifiers.START;
        }
        return cssValue;
    }
}
