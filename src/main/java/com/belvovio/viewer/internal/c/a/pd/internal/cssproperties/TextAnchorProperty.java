/*
 * Declares text-anchor, an inherited property defaulting to START, with parsing supplied by
 * LengthOrKeywordParser. This class contributes the name, the TEXT_ANCHOR id and a keyword table
 * of start, middle and end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextAnchorProperty extends LengthOrKeywordParser {
    /**
     * Unlike the text-align table, "middle" here maps to the MIDDLE identifier rather than CENTER,
     * so the two properties yield different keyword values for the same word.
     */
    private static KeywordMap<CSSValue> anchorValues = new KeywordMap<>(CSSValue.class);;

    static {
        anchorValues.put("start", CSSKeywords.CssIdentifiers.START);
        anchorValues.put("middle", CSSKeywords.CssIdentifiers.MIDDLE);
        anchorValues.put("end", CSSKeywords.CssIdentifiers.END);
    }

    @Override
    public String getName() {
        return "text-anchor";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TEXT_ANCHOR;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.START;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return anchorValues;
    }
}
