/*
 * Defines the non-inherited page-policy property as a strict keyword property over three keywords:
 * start, first and last. getNamedValues supplies the static map to StrictNamedValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class PagePolicyProperty extends StrictNamedValueParser {
    /**
     * Shared static map, filled once at class initialization with the accepted keyword spellings.
     */
    private static KeywordMap<CSSValue> keywordMap = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordMap.put("start", CssIdentifiers.START);
        keywordMap.put("first", CssIdentifiers.FIRST);
        keywordMap.put("last", CssIdentifiers.LAST);
    }

    @Override
    public String getName() {
        return "page-policy";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PAGE_POLICY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The default, START, is also one of the map's values, so a declared "start" and the
        // default resolve to the same identifier.
        return CssIdentifiers.START;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordMap;
    }
}
