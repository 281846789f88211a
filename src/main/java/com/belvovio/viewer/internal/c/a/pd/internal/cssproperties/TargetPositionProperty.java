/*
 * Defines the non-inherited target-position property, which accepts above, behind, front or back
 * and defaults to above.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TargetPositionProperty extends StrictNamedValueParser {
    /**
     * Shared by all instances and exposed by getNamedValues. The target shorthand sends a token to
     * target-position whenever its lower-cased text is a key here, checked apart from the other
     * two target maps. A keyword placed in more than one map would therefore be sent to each of
     * them.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
    static {
        keywords.put("above", CSSKeywords.CssIdentifiers.ABOVE);
        keywords.put("behind", CSSKeywords.CssIdentifiers.BEHIND);
        keywords.put("front", CSSKeywords.CssIdentifiers.FRONT);
        keywords.put("back", CSSKeywords.CssIdentifiers.BACK);
    }

    @Override
    public String getName() {
        return "target-position";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TARGET_POSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.ABOVE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
