/*
 * Defines text-height on the named-value parser. It maps four keywords (auto, font-size,
 * text-size, max-size) to identifier values in a statically built map. The property is not
 * inherited, and its default is auto.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextHeightProperty extends StrictNamedValueParser {
    /**
     * Built once in the static block and returned directly by getNamedValues, so all instances
     * share the same map.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<>(CSSValue.class);
        keywords.put("auto", CssIdentifiers.AUTO);
        keywords.put("font-size", CssIdentifiers.FONT_SIZE);
        keywords.put("text-size", CssIdentifiers.TEXT_SIZE);
        keywords.put("max-size", CssIdentifiers.MAX_SIZE);
    }

    @Override
    public String getName() {
        return "text-height";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_HEIGHT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue defaultValue() {
        // auto is also a key in the map, so the default is an accepted keyword.
        return CssIdentifiers.AUTO;
    }
}
