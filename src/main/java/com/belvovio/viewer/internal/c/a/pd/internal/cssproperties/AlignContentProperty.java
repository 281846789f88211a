/*
 * Describes the align-content property to the style resolver: its name, its PropertyId, that it is
 * not inherited, its initial value stretch, and the six keywords it accepts. The keyword table is
 * built once in the static block. The StrictNamedValueParser base reaches it only through
 * getNamedValues, so that base class matches declared text against these entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class AlignContentProperty extends StrictNamedValueParser {

    /**
     * Shared by every instance and filled once at class load. Each entry maps the keyword text
     * written in a stylesheet to the shared CSSKeywords identifier object.
     */
    private static final KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("flex-start", CSSKeywords.CssIdentifiers.FLEX_START);
        keywordValues.put("flex-end", CSSKeywords.CssIdentifiers.FLEX_END);
        keywordValues.put("center", CSSKeywords.CssIdentifiers.CENTER);
        keywordValues.put("space-between", CSSKeywords.CssIdentifiers.SPACE_BETWEEN);
        keywordValues.put("space-around", CSSKeywords.CssIdentifiers.SPACE_AROUND);
        keywordValues.put("stretch", CSSKeywords.CssIdentifiers.STRETCH);
    }

    @Override
    public String getName() {
        return "align-content";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.ALIGN_CONTENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.STRETCH;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
