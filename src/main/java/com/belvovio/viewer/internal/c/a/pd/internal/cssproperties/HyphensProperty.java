/*
 * Describes the inherited hyphens property. The keywords none, manual and auto map to
 * CssIdentifiers constants through a static KeywordMap that the parser base reads via
 * getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class HyphensProperty extends StrictNamedValueParser {
    /**
     * Built once at class load. Any string other than these three keys gets null from get.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

    static {
        keywords.put("none", CssIdentifiers.NONE);
        keywords.put("manual", CssIdentifiers.MANUAL);
        keywords.put("auto", CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "hyphens";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.HYPHENS;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // The default is MANUAL, and it does not depend on the order in which the table was
        // filled.
        return CssIdentifiers.MANUAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
