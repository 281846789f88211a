/*
 * Defines text-decoration-style on the named-value parser. It maps five keywords (solid, double,
 * dotted, dashed, wavy) to identifier values in a map built once statically. The property is not
 * inherited, and its default is solid.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextDecorationStyleProperty extends StrictNamedValueParser {
    /**
     * Filled once in the static block and returned directly by getNamedValues, so every instance
     * shares it.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<>(CSSValue.class);
        keywords.put("solid", CssIdentifiers.SOLID);
        keywords.put("double", CssIdentifiers.DOUBLE);
        keywords.put("dotted", CssIdentifiers.DOTTED);
        keywords.put("dashed", CssIdentifiers.DASHED);
        keywords.put("wavy", CssIdentifiers.WAVY);
    }

    @Override
    public String getName() {
        return "text-decoration-style";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_DECORATION_STYLE;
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
        // solid is both the default and a key of the map above.
        return CssIdentifiers.SOLID;
    }
}
