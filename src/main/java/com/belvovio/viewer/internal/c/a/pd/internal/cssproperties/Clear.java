/*
 * Declares the non-inherited clear property with four keyword values (none, left, right and both)
 * and none as its starting value. The StrictNamedValueParser base does the parsing from the table
 * returned by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class Clear extends StrictNamedValueParser {
    /**
     * Static and shared by every instance, filled once at class load and returned directly by
     * getNamedValues.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("none", CSSKeywords.CssIdentifiers.NONE);
        keywords.put("left", CSSKeywords.CssIdentifiers.LEFT);
        keywords.put("right", CSSKeywords.CssIdentifiers.RIGHT);
        keywords.put("both", CSSKeywords.CssIdentifiers.BOTH);
    }

    @Override
    public String getName() {
        return "clear";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.CLEAR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The same NONE constant stored under "none" in the table.
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
