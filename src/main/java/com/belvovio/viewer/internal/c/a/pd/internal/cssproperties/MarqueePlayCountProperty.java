package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

/**
 * Declares the non-inherited marquee-play-count property, using the fallback named-value parser,
 * with a ONE default and infinite as its only named keyword.
 */
public class MarqueePlayCountProperty extends FallbackNamedValueParser {
    /**
     * Static and shared; the initializer below fills it once, before any call to getNamedValues.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "marquee-play-count";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MarqueePlayCount;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The default ONE is not an entry in the keyword map, which holds only infinite.
        return CSSKeywords.CssIdentifiers.ONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    static {
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("infinite", CSSKeywords.CssIdentifiers.INFINITE);
    }
}
