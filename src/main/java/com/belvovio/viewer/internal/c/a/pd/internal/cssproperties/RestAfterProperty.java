/*
 * Declares the non-inherited rest-after property as six keywords: none, x-weak, weak, medium,
 * strong and x-strong. Each maps to a shared CSSKeywords constant. The table is handed to the
 * IdentifierMapParser base through getNamedValues, and the default is NONE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.IdentifierMapParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class RestAfterProperty extends IdentifierMapParser {

    /**
     * Populated once at class load. Every instance and every caller of getNamedValues share this
     * one map.
     */
    private static KeywordMap<CSSValue> keywordValues;

    static {
        keywordValues = new KeywordMap<>(CSSValue.class);
        keywordValues.put("none", CSSKeywords.CssIdentifiers.NONE);
        keywordValues.put("x-weak", CSSKeywords.CssIdentifiers.X_WEAK);
        keywordValues.put("weak", CSSKeywords.CssIdentifiers.WEAK);
        keywordValues.put("medium", CSSKeywords.CssIdentifiers.MEDIUM);
        keywordValues.put("strong", CSSKeywords.CssIdentifiers.STRONG);
        keywordValues.put("x-strong", CSSKeywords.CssIdentifiers.X_STRONG);
    }

    @Override
    public String getName() {
        return "rest-after";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.REST_AFTER;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // NONE is the same constant stored under "none", so the default matches an accepted
        // keyword.
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
