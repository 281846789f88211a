/*
 * Defines text-rendering on the named-value parser. It maps four keywords to identifier values in
 * a statically built map. The property is inherited and defaults to auto.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextRenderingProperty extends StrictNamedValueParser {
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<>(CSSValue.class);
        // Three of the keys are stored in camelCase exactly as written, unlike the lowercase keys
        // in the other keyword maps.
        keywords.put("auto", CssIdentifiers.AUTO);
        keywords.put("optimizeSpeed", CssIdentifiers.OPTIMIZE_SPEED);
        keywords.put("optimizeLegibility", CssIdentifiers.OPTIMIZE_LEGIBILITY);
        keywords.put("geometricPrecision", CssIdentifiers.GEOMETRIC_PRECISION);
    }

    @Override
    public String getName() {
        return "text-rendering";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_RENDERING;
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
        // auto is also the first key in the map, so the default is an accepted keyword.
        return CssIdentifiers.AUTO;
    }
}
