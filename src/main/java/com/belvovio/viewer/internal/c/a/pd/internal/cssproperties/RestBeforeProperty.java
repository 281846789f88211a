/*
 * Defines the non-inherited rest-before property, defaulting to none. IdentifierMapParser accepts
 * the property's keywords through getNamedValues: none, then x-weak through x-strong from a static
 * map of six entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.IdentifierMapParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class RestBeforeProperty extends IdentifierMapParser {
    /**
     * Shared static map, filled once by the initializer below. Every keyword rest-before accepts
     * must have an entry here, each mapped to its CssIdentifiers constant.
     */
    private static KeywordMap<CSSValue> keywordMap = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordMap.put("none", CssIdentifiers.NONE);
        keywordMap.put("x-weak", CssIdentifiers.X_WEAK);
        keywordMap.put("weak", CssIdentifiers.WEAK);
        keywordMap.put("medium", CssIdentifiers.MEDIUM);
        keywordMap.put("strong", CssIdentifiers.STRONG);
        keywordMap.put("x-strong", CssIdentifiers.X_STRONG);
    }

    @Override
    public String getName() {
        return "rest-before";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.REST_BEFORE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordMap;
    }
}
