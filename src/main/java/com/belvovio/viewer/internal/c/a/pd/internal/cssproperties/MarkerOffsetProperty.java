/*
 * Declares the non-inherited marker-offset property, using the fallback named-value parser, with
 * AUTO as both its default and its only named keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MarkerOffsetProperty extends FallbackNamedValueParser {
    /**
     * Static and shared; the initializer below fills it once, before any instance can return it
     * from getNamedValues.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "marker-offset";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MarkerOffset;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The default is the same AUTO constant stored under "auto", so an explicit auto and the
        // initial value are one object.
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    static {
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
    }
}
