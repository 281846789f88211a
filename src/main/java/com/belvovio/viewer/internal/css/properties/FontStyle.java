/*
 * Handles font-style with the keywords normal, italic and oblique from a static cache. An initial
 * result from the inherited parse is mapped to this property's initial value.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;

public class FontStyle extends NameHandler {
    private static final StringKeyedCache<Node2> fontStyleKeywords = new StringKeyedCache<>();

    static {
        fontStyleKeywords.put("normal", CssConstants.Values.normal);
        fontStyleKeywords.put("italic", CssConstants.Values.italic);
        fontStyleKeywords.put("oblique", CssConstants.Values.oblique);
    }

    @Override
    public String getKeyword() {
        return "font-style";
    }

    @Override
    public int getCode() {
        return 119;
    }

    /**
     * This is not marked as an override. parseValue calls it to resolve initial, so changing its
     * result changes what initial means for font-style.
     */
    public Node2 getInitialValue() {
        return CssConstants.Values.normal;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return fontStyleKeywords;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        Node2 value = super.parseValue(term, context);
        // The identity comparison relies on keywords resolving to shared constants; initial
        // becomes normal here.
        return value == CssConstants.Values.initial ? getInitialValue() : value;
    }
}
