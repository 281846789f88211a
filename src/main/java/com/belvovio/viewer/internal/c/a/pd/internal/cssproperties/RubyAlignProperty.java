/*
 * Declares the inherited ruby-align property as seven keywords: auto, left, center, right,
 * distribute-letter, distribute-space and line-edge. Each maps to a shared CSSKeywords constant.
 * getNamedValues returns the table to the StrictNamedValueParser base, and the default is AUTO.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class RubyAlignProperty extends StrictNamedValueParser {

    /**
     * Built once in the static block and shared by every instance. Callers get the map itself, not
     * a copy.
     */
    private static KeywordMap<CSSValue> keywordValues;

    static {
        keywordValues = new KeywordMap<>(CSSValue.class);
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
        keywordValues.put("left", CSSKeywords.CssIdentifiers.LEFT);
        keywordValues.put("center", CSSKeywords.CssIdentifiers.CENTER);
        keywordValues.put("right", CSSKeywords.CssIdentifiers.RIGHT);
        keywordValues.put("distribute-letter", CSSKeywords.CssIdentifiers.DISTRIBUTE_LETTER);
        keywordValues.put("distribute-space", CSSKeywords.CssIdentifiers.DISTRIBUTE_SPACE);
        keywordValues.put("line-edge", CSSKeywords.CssIdentifiers.LINE_EDGE);
    }

    @Override
    public String getName() {
        return "ruby-align";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.RUBY_ALIGN;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // AUTO is the constant registered under "auto", so the initial value is one of the
        // accepted keywords.
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
