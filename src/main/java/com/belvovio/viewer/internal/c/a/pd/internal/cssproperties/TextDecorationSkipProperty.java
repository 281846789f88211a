/*
 * Defines text-decoration-skip on the named-value parser. A map from six keyword strings to CSS
 * identifier values is built once in a static initializer, and getNamedValues hands that map to
 * callers. The property is inherited and defaults to objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextDecorationSkipProperty extends StrictNamedValueParser {
    /**
     * A single static map shared by every instance; getNamedValues returns this same object rather
     * than a new one.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<>(CSSValue.class);
        keywords.put("none", CssIdentifiers.NONE);
        keywords.put("objects", CssIdentifiers.OBJECTS);
        keywords.put("spaces", CssIdentifiers.SPACES);
        keywords.put("ink", CssIdentifiers.INK);
        keywords.put("edges", CssIdentifiers.EDGES);
        keywords.put("box-decoration", CssIdentifiers.BOX_DECORATION);
    }

    @Override
    public String getName() {
        return "text-decoration-skip";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_DECORATION_SKIP;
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
        // The default objects is also one of the map's keys, so the default is itself an accepted
        // keyword.
        return CssIdentifiers.OBJECTS;
    }
}
