/*
 * Declares the inherited ruby-position property with four keywords: before, after, inter-character
 * and inline. They map to shared CSSKeywords constants in a table that getNamedValues exposes to
 * the StrictNamedValueParser base. The default is BEFORE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class RubyPositionProperty extends StrictNamedValueParser {

    /**
     * Filled once at class load and shared by all instances through the returned reference.
     */
    private static KeywordMap<CSSValue> keywordValues;

    static {
        keywordValues = new KeywordMap<>(CSSValue.class);
        keywordValues.put("before", CSSKeywords.CssIdentifiers.BEFORE);
        keywordValues.put("after", CSSKeywords.CssIdentifiers.AFTER);
        keywordValues.put("inter-character", CSSKeywords.CssIdentifiers.INTER_CHARACTER);
        keywordValues.put("inline", CSSKeywords.CssIdentifiers.INLINE);
    }

    @Override
    public String getName() {
        return "ruby-position";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.RUBY_POSITION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // BEFORE is the constant stored under "before", so the default is among the accepted
        // keywords.
        return CSSKeywords.CssIdentifiers.BEFORE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
