/*
 * Describes the inherited overflow-wrap property for the style cascade. The parser base class
 * resolves declared text through the keyword table filled in the static block. That table accepts
 * only "normal" and "break-word", and the computed value starts as normal when nothing is
 * declared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.MappedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class OverflowWrapProperty extends MappedValueParser {
    /**
     * Shared by every instance. The static block below fills it once when the class loads, before
     * getNamedValues can hand it out.
     */
    private static KeywordMap<CSSValue> KEYWORDS = new KeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "overflow-wrap";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.OVERFLOW_WRAP;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NORMAL;
    }

    static {
        KEYWORDS.put("normal", CssIdentifiers.NORMAL);
        KEYWORDS.put("break-word", CssIdentifiers.BREAK_WORD);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return KEYWORDS;
    }
}
