/*
 * Handles letter-spacing, code 151, using NamedValueHandler parsing with normal as the only named
 * entry.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class LetterSpacing extends NamedValueHandler {
    /**
     * Single shared static cache, filled at class load; getNamedLookup returns it directly, so
     * every instance sees the same one entry.
     */
    private static final StringKeyedCache<Node2>
            spacingValues;

    public LetterSpacing() {
    }

    static {
        spacingValues = new StringKeyedCache<Node2>();
        spacingValues.put("normal", CssConstants.Values.normal);
    }

    @Override
    public String getKeyword() {
        return "letter-spacing";
    }

    @Override
    public int getCode() {
        return 151;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return spacingValues;
    }
}
