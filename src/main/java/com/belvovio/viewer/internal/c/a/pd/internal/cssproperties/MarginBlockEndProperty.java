/*
 * Declares the non-inherited margin-block-end property with a ZERO default and auto as its only
 * named keyword; margin-bottom resolution reads this property's value by its key index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MarginBlockEndProperty extends FallbackNamedValueParser {
    /**
     * Final and created inline; this initializer comes before the static block in the source, so
     * the map exists when the put below runs.
     */
    private static final KeywordMap<CSSValue> keywordValues = new KeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "margin-block-end";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MarginBlockEnd;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.ZERO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    static {
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
    }
}
