/*
 * Describes the non-inherited padding-inline-start property, whose default is zero. The static
 * block maps auto as its only keyword, and the fallback named-value base class handles everything
 * else. PaddingLeftProperty resolves to this property's value when direction is ltr.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PaddingInlineStartProperty extends FallbackNamedValueParser {
    /**
     * Static and final, filled once when the class loads and shared by all instances.
     */
    private final static KeywordMap<CSSValue> KEYWORDS = new KeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "padding-inline-start";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.PADDING_INLINE_START;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.ZERO;
    }

    static {
        KEYWORDS.put("auto", CssIdentifiers.AUTO);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return KEYWORDS;
    }
}
