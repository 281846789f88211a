/*
 * Describes word-break: four keywords handled by the strict named-value parser, normal as the
 * default, and inherited by descendants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class WordBreakProperty extends StrictNamedValueParser {
    /**
     * Shared by every instance, filled once when the class loads and handed to the parent parser
     * through getNamedValues.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("normal", CssIdentifiers.NORMAL);
        keywords.put("keep-all", CssIdentifiers.KEEP_ALL);
        keywords.put("break-all", CssIdentifiers.BREAK_ALL);
        keywords.put("break-word", CssIdentifiers.BREAK_WORD);
    }

    @Override
    public String getName() {
        return "word-break";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.WORD_BREAK;
    }

    @Override
    public boolean isInherited() {
        // Returns true, so an element without its own declaration takes its parent's value.
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
