/*
 * Describes the hanging-punctuation property: its name, its PropertyId, that it is inherited,
 * initial value none, and five keywords. It builds on MappedValueParser instead of the
 * StrictNamedValueParser used by most classes in this group. How declared text is matched against
 * the table, and whether several keywords may appear together, is therefore decided by that base
 * class. The table is reached only through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.MappedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class HangingPunctuationProperty extends MappedValueParser {

    /**
     * Static and written only by the initializer, so every instance hands the same table to the
     * base class.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        CSSValue keyword_none = CSSKeywords.CssIdentifiers.NONE;
        keywordValues.put("none", keyword_none);
        CSSValue keyword_first = CSSKeywords.CssIdentifiers.FIRST;
        keywordValues.put("first", keyword_first);
        CSSValue keyword_last = CSSKeywords.CssIdentifiers.LAST;
        keywordValues.put("last", keyword_last);
        CSSValue keyword_allow_end = CSSKeywords.CssIdentifiers.ALLOW_END;
        keywordValues.put("allow-end", keyword_allow_end);
        CSSValue keyword_force_end = CSSKeywords.CssIdentifiers.FORCE_END;
        keywordValues.put("force-end", keyword_force_end);
    }

    @Override
    public String getName() {
        return "hanging-punctuation";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.HANGING_PUNCTUATION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // None is one of the five table entries, so the initial value and an explicit none resolve
        // to the same identifier object.
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        // Returns the shared table itself rather than a copy, so any change made through it
        // affects all instances.
        return keywordValues;
    }
}
