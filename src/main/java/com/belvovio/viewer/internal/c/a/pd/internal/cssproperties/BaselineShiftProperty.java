/*
 * Describes the non-inherited baseline-shift property, defaulting to BASELINE, with the keywords
 * baseline, sub and super mapped to CSSKeywords identifiers. Everything else about parsing is left
 * to the FallbackNamedValueParser base, which receives the shared keyword table through
 * getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;

public class BaselineShiftProperty extends FallbackNamedValueParser {
    /**
     * Filled in the static block and returned by reference from getNamedValues, so all instances
     * share it.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("baseline", CSSKeywords.CssIdentifiers.BASELINE);
        keywordValues.add("sub", CSSKeywords.CssIdentifiers.SUB);
        keywordValues.add("super", CSSKeywords.CssIdentifiers.SUPER);
    }

    @Override
    public String getName() {
        return "baseline-shift";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BASELINE_SHIFT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.BASELINE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
