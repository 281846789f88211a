/*
 * Declares the non-inherited clip-path property, parsed by the LengthOrKeywordParser base, with
 * none as both its one named value and its starting value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ClipPath extends LengthOrKeywordParser {
    /**
     * A single-entry static table shared by all instances; input other than none is left to the
     * base parser's handling.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("none", CSSKeywords.CssIdentifiers.NONE);
    }

    @Override
    public String getName() {
        return "clip-path";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.CLIP_PATH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // Matches the table's only entry, so the starting value can also be written explicitly as
        // none.
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
