/*
 * Handles background-position by parsing each term of a space-separated chain through the
 * inherited named-value logic and collecting the results in a list. The keywords left, center,
 * right, top and bottom resolve through a static cache that is filled once at class load and
 * shared by every instance.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;

public class BackgroundPosition extends NamedValueHandler {
    private static final StringKeyedCache<Node2> backgroundPositionKeywords = new StringKeyedCache<>();

    static {
        backgroundPositionKeywords.put("left", CssConstants.Values.left);
        backgroundPositionKeywords.put("center", CssConstants.Values.center);
        backgroundPositionKeywords.put("right", CssConstants.Values.right);
        backgroundPositionKeywords.put("top", CssConstants.Values.top);
        backgroundPositionKeywords.put("bottom", CssConstants.Values.bottom);
    }

    @Override
    public String getKeyword() {
        return "background-position";
    }

    @Override
    public int getCode() {
        return 23;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return backgroundPositionKeywords;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext ctx) {
        ValueList list = new ValueList();

        // The do-while parses the first term before testing for null, so term must be non-null on
        // entry. For a chain such as left top, the list holds two entries in source order.
        do {
            list.add(super.parseValue(term, ctx));
            term = term.getNext();
        } while (term != null);

        return list;
    }
}
