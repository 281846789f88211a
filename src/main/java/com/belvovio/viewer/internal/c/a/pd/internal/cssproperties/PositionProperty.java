/*
 * Declares the non-inherited position property with four keywords: static, relative, absolute and
 * fixed. Each keyword maps to a shared CSSKeywords constant in a table that getNamedValues exposes
 * to the StrictNamedValueParser base, and the default is STATIC.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PositionProperty extends StrictNamedValueParser {

    /**
     * Filled once when the class loads and shared by all instances. The table is returned by
     * reference, not copied.
     */
    private static KeywordMap<CSSValue> keywordValues;

    static {
        keywordValues = new KeywordMap<>(CSSValue.class);
        keywordValues.put("static", CSSKeywords.CssIdentifiers.STATIC);
        keywordValues.put("relative", CSSKeywords.CssIdentifiers.RELATIVE);
        keywordValues.put("absolute", CSSKeywords.CssIdentifiers.ABSOLUTE);
        keywordValues.put("fixed", CSSKeywords.CssIdentifiers.FIXED);
    }

    @Override
    public String getName() {
        return "position";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.POSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // STATIC is also the value stored under "static", so the default is one of the accepted
        // keywords.
        return CSSKeywords.CssIdentifiers.STATIC;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
