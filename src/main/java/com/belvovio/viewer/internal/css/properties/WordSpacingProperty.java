/*
 * Parses word-spacing with the inherited NamedValueHandler logic, which accepts "normal", and then
 * rejects one particular sized result. The override only inspects the parsed node, and either
 * returns it or throws.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class WordSpacingProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("normal", CssConstants.Values.normal);
    }

    @Override
    public String getKeyword() {
        return "word-spacing";
    }

    @Override
    public int getCode() {
        return 287;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        Node2 value = super.parse(term, context);

        // Only nodes of kind 1 are cast to SizedValue, so the cast never sees other kinds. A sized
        // node whose getSize() is 2 raises a string error with its formatted text, and every other
        // node is returned as parsed.
        final boolean isSized = value.getKind() == 1;
        if (isSized && ((SizedValue) value).getSize() == 2) {
            throw newStringError(value.format());
        }

        return value;
    }
}
