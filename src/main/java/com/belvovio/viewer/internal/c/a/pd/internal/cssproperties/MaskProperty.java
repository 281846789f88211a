/*
 * Declares the non-inherited mask property, parsed by the length-or-keyword base class, with NONE
 * as both its default and its only named keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MaskProperty extends LengthOrKeywordParser {
    /**
     * Shared by every instance and filled once at class load, before getNamedValues can return it.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "mask";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.Mask;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The same NONE constant as the single map entry, so a declared none and the initial value
        // are one object.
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
