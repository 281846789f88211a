/*
 * Defines the non-inherited target-new property, limited to the keywords window, tab and none,
 * with window as default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TargetNewProperty extends StrictNamedValueParser {
    /**
     * Static map built once when the class loads and returned directly by getNamedValues. The
     * target shorthand consults it to decide which tokens belong to target-new, so adding a
     * lower-case key here also lets the shorthand route that keyword.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
    static {
        keywords.put("window", CSSKeywords.CssIdentifiers.WINDOW);
        keywords.put("tab", CSSKeywords.CssIdentifiers.TAB);
        keywords.put("none", CSSKeywords.CssIdentifiers.NONE);
    }

    @Override
    public String getName() {
        return "target-new";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TARGET_NEW;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.WINDOW;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
