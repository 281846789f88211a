/*
 * Describes the non-inherited padding-block-end property with a zero default. Its only named
 * keyword is auto, mapped in the static block; other input is left to the fallback named-value
 * parser base class. PaddingBottomProperty reads this property's resolved value whenever
 * padding-bottom is not inherited.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PaddingBlockEndProperty extends FallbackNamedValueParser {
    /**
     * Final and static, so a single table, filled once at class load, is shared by every instance.
     */
    private final static KeywordMap<CSSValue> KEYWORDS = new KeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "padding-block-end";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.PADDING_BLOCK_END;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.ZERO;
    }

    static {
        KEYWORDS.put("auto", CssIdentifiers.AUTO);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return KEYWORDS;
    }
}
