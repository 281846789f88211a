/*
 * Defines the inherited text-align-last property as a choice among seven alignment keywords,
 * defaulting to auto.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextAlignLastProperty extends StrictNamedValueParser {
    /**
     * Keyword map filled once by the static block and returned as-is by getNamedValues, so every
     * instance shares it. Each key maps to the identifier constant of the same name, and a keyword
     * left out of this map has no entry to be found.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
    static {
        keywords.put("auto", CSSKeywords.CssIdentifiers.AUTO);
        keywords.put("start", CSSKeywords.CssIdentifiers.START);
        keywords.put("end", CSSKeywords.CssIdentifiers.END);
        keywords.put("left", CSSKeywords.CssIdentifiers.LEFT);
        keywords.put("right", CSSKeywords.CssIdentifiers.RIGHT);
        keywords.put("center", CSSKeywords.CssIdentifiers.CENTER);
        keywords.put("justify", CSSKeywords.CssIdentifiers.JUSTIFY);
    }

    @Override
    public String getName() {
        return "text-align-last";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TEXT_ALIGN_LAST;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * auto is also a key in the map above, so the default is itself one of the accepted keyword
     * values.
     */
    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
