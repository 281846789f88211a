/*
 * Describes the inherited line-break property with four keywords, auto, loose, normal and strict,
 * each mapped to its CSSKeywords identifier, and AUTO as the default. The keyword table is built
 * once and returned to the StrictNamedValueParser base from getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class LineBreakProperty extends StrictNamedValueParser {
    /**
     * Shared across instances, so a keyword added in the static block becomes visible to every
     * instance at once.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("auto", CSSKeywords.CssIdentifiers.AUTO);
        keywordValues.add("loose", CSSKeywords.CssIdentifiers.LOOSE);
        keywordValues.add("normal", CSSKeywords.CssIdentifiers.NORMAL);
        keywordValues.add("strict", CSSKeywords.CssIdentifiers.STRICT);
    }

    @Override
    public String getName() {
        return "line-break";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.LINE_BREAK;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
