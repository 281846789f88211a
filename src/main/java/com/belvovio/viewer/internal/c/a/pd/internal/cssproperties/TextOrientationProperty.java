/*
 * Defines text-orientation on the named-value parser. It maps six keywords, including both
 * sideways-right and sideways-left alongside sideways, to identifier values in a statically built
 * map. The property is inherited and defaults to mixed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextOrientationProperty extends StrictNamedValueParser {
    /**
     * Filled once in the static block and returned directly by getNamedValues, so every instance
     * shares this one map.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<>(CSSValue.class);
        keywords.put("mixed", CssIdentifiers.MIXED);
        keywords.put("upright", CssIdentifiers.UPRIGHT);
        keywords.put("sideways-right", CssIdentifiers.SIDEWAYS_RIGHT);
        keywords.put("sideways-left", CssIdentifiers.SIDEWAYS_LEFT);
        keywords.put("sideways", CssIdentifiers.SIDEWAYS);
        keywords.put("use-glyph-orientation", CssIdentifiers.USE_GLYPH_ORIENTATION);
    }

    @Override
    public String getName() {
        return "text-orientation";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_ORIENTATION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue defaultValue() {
        // mixed is both the default and one of the map's keys.
        return CssIdentifiers.MIXED;
    }
}
