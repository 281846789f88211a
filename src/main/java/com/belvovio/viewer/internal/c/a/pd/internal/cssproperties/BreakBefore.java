/*
 * Declares break-before as a non-inherited property limited to the thirteen keywords below, with
 * auto as its starting value. The StrictNamedValueParser base reads the table through
 * getNamedValues. Its keyword list and default are the same as BreakAfter's, kept as an
 * independent copy, so adding a keyword here leaves break-after unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BreakBefore extends StrictNamedValueParser {
    /**
     * Static and shared: one map for all instances, filled once when the class loads, and handed
     * out directly by getNamedValues, so changing it affects every user.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("auto", CSSKeywords.CssIdentifiers.AUTO);
        keywords.put("avoid", CSSKeywords.CssIdentifiers.AVOID);
        keywords.put("always", CSSKeywords.CssIdentifiers.ALWAYS);
        keywords.put("page", CSSKeywords.CssIdentifiers.PAGE);
        keywords.put("left", CSSKeywords.CssIdentifiers.LEFT);
        keywords.put("right", CSSKeywords.CssIdentifiers.RIGHT);
        keywords.put("recto", CSSKeywords.CssIdentifiers.RECTO);
        keywords.put("verso", CSSKeywords.CssIdentifiers.VERSO);
        keywords.put("column", CSSKeywords.CssIdentifiers.COLUMN);
        keywords.put("region", CSSKeywords.CssIdentifiers.REGION);
        keywords.put("avoid-page", CSSKeywords.CssIdentifiers.AVOID_PAGE);
        keywords.put("avoid-column", CSSKeywords.CssIdentifiers.AVOID_COLUMN);
        keywords.put("avoid-region", CSSKeywords.CssIdentifiers.AVOID_REGION);
    }

    @Override
    public String getName() {
        return "break-before";
    }

    @Override
    public PropertyId getPrefixInfo() {
        // The key a resolver lookup such as getPropertyByKey or getKeyIndex takes for this
        // property.
        return PropertyId.BREAK_BEFORE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The starting value is the same AUTO constant stored under "auto" in the table.
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
