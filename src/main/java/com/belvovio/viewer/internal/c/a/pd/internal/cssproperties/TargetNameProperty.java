/*
 * Defines the inherited target-name property, which accepts one of five fixed keywords from a
 * static keyword map and defaults to current.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.MappedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TargetNameProperty extends MappedValueParser {
    /**
     * Filled once by the static block and shared by every instance, and getNamedValues hands out
     * this same map. The target shorthand looks tokens up here by their lower-cased text, so keys
     * must stay lower case to match there.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
    static {
        keywords.put("current", CSSKeywords.CssIdentifiers.CURRENT);
        keywords.put("root", CSSKeywords.CssIdentifiers.ROOT);
        keywords.put("parent", CSSKeywords.CssIdentifiers.PARENT);
        keywords.put("new", CSSKeywords.CssIdentifiers.NEW);
        keywords.put("modal", CSSKeywords.CssIdentifiers.MODAL);
    }

    @Override
    public String getName() {
        return "target-name";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TARGET_NAME;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.CURRENT;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
