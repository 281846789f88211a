/*
 * Describes the non-inherited background-repeat property: four keywords, each mapped to its
 * CSSKeywords identifier, with REPEAT as the default. The keyword table is built once in a static
 * initializer and handed to the StrictNamedValueParser base through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BackgroundRepeatProperty extends StrictNamedValueParser {
    /**
     * Static, so every instance shares this one table, and it is filled when the class loads,
     * before getNamedValues can return it.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        // The first entry, repeat, is also the identifier that defaultValue returns.
        keywordValues.add("repeat", CSSKeywords.CssIdentifiers.REPEAT);
        keywordValues.add("repeat-x", CSSKeywords.CssIdentifiers.REPEAT_X);
        keywordValues.add("repeat-y", CSSKeywords.CssIdentifiers.REPEAT_Y);
        keywordValues.add("no-repeat", CSSKeywords.CssIdentifiers.NO_REPEAT);
    }

    @Override
    public String getName() {
        return "background-repeat";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BACKGROUND_REPEAT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.REPEAT;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
