/*
 * Describes the non-inherited line-stacking-ruby property, a choice between exclude-ruby and
 * include-ruby whose default is EXCLUDE_RUBY. The static table maps both words to CSSKeywords
 * identifiers and is handed to the StrictNamedValueParser base by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class LineStackingRubyProperty extends StrictNamedValueParser {
    /**
     * Filled by the static block at class load, so it is complete before any instance can return
     * it.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("exclude-ruby", CSSKeywords.CssIdentifiers.EXCLUDE_RUBY);
        keywordValues.add("include-ruby", CSSKeywords.CssIdentifiers.INCLUDE_RUBY);
    }

    @Override
    public String getName() {
        return "line-stacking-ruby";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.LINE_STACKING_RUBY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.EXCLUDE_RUBY;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
