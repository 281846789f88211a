/*
 * Declares the non-inherited marquee-style property, using the strict named-value parser, with a
 * SCROLL default and three keywords: scroll, slide and alternate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MarqueeStyleProperty extends StrictNamedValueParser {
    /**
     * One map for all instances, filled once by the static initializer; getNamedValues returns it
     * unchanged.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "marquee-style";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MarqueeStyle;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // This is the same SCROLL constant stored under "scroll", so an explicit scroll and the
        // initial value are one object.
        return CSSKeywords.CssIdentifiers.SCROLL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    static {
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("scroll", CSSKeywords.CssIdentifiers.SCROLL);
        keywordValues.put("slide", CSSKeywords.CssIdentifiers.SLIDE);
        keywordValues.put("alternate", CSSKeywords.CssIdentifiers.ALTERNATE);
    }
}
