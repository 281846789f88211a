/*
 * Describes the non-inherited top property, which accepts the single keyword auto and also uses it
 * as the default. Everything beyond the keyword lookup, including handling of non-keyword input,
 * is left to the FallbackNamedValueParser base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TopProperty extends FallbackNamedValueParser {
    /**
     * Holds only auto, so any other input is handled by what the base parser does with values it
     * does not find here.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("auto", CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "top";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TOP;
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
        return keywords;
    }
}
