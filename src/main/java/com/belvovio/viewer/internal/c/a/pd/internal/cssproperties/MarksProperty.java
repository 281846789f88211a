/*
 * Declares the inherited marks property, using the strict named-value parser, with a NONE default
 * and a table of three keywords: none, cross and crop.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MarksProperty extends StrictNamedValueParser {
    /**
     * Shared by every instance and filled once at class load; getNamedValues returns this same map
     * each time.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "marks";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.Marks;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // The default is the constant stored under "none", so a declared none and the initial
        // value give the same object.
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    static {
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("none", CSSKeywords.CssIdentifiers.NONE);
        keywordValues.put("cross", CSSKeywords.CssIdentifiers.CROSS);
        keywordValues.put("crop", CSSKeywords.CssIdentifiers.CROP);
    }
}
