/*
 * Defines the non-inherited page-break-before property as a strict keyword property defaulting to
 * auto. It accepts the same five keywords as page-break-after, but keeps its own static map, which
 * getNamedValues hands to StrictNamedValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class PageBreakBeforeProperty extends StrictNamedValueParser {
    /**
     * Filled once by the static initializer below and shared by all instances. Adding or removing
     * an entry changes which page-break-before keywords are accepted.
     */
    private static KeywordMap<CSSValue> keywordMap = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordMap.put("auto", CssIdentifiers.AUTO);
        keywordMap.put("always", CssIdentifiers.ALWAYS);
        keywordMap.put("avoid", CssIdentifiers.AVOID);
        keywordMap.put("left", CssIdentifiers.LEFT);
        keywordMap.put("right", CssIdentifiers.RIGHT);
    }

    @Override
    public String getName() {
        return "page-break-before";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PAGE_BREAK_BEFORE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordMap;
    }
}
