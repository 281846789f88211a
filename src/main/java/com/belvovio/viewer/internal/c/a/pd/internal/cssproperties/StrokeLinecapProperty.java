/*
 * Declares stroke-linecap, an inherited keyword property defaulting to BUTT.
 * StrictNamedValueParser parses it against a three-entry table holding butt, round and square.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class StrokeLinecapProperty extends StrictNamedValueParser {
    /**
     * Static table filled once in the static block and returned by getNamedValues. Each accepted
     * word maps to the shared CSSKeywords identifier of the same name.
     */
    private static KeywordMap<CSSValue> linecapValues = new KeywordMap<>(CSSValue.class);

    static {
        linecapValues.put("butt", CSSKeywords.CssIdentifiers.BUTT);
        linecapValues.put("round", CSSKeywords.CssIdentifiers.ROUND);
        linecapValues.put("square", CSSKeywords.CssIdentifiers.SQUARE);
    }

    @Override
    public String getName() {
        return "stroke-linecap";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.STROKE_LINECAP;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.BUTT;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return linecapValues;
    }
}
