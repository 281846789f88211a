/*
 * Declares the inherited marker-mid property, parsed by the length-or-keyword base class, with
 * NONE as both its default and its only named keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MarkerMidProperty extends LengthOrKeywordParser {
    /**
     * Shared by all instances and filled once at class load, so every call to getNamedValues
     * returns the same map.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "marker-mid";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MarkerMid;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // The default matches the single map entry, so a declared none and the initial value give
        // the same constant.
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    static {
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("none", CSSKeywords.CssIdentifiers.NONE);
    }
}
