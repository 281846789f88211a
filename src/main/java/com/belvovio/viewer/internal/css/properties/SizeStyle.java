/*
 * Handles the page size property. Every term in a space-separated chain, such as a4 landscape, is
 * parsed by the inherited named-value logic and collected into a ValueList. A static cache
 * registers eleven keywords covering auto, the two orientations and named paper sizes.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;

public class SizeStyle extends NamedValueHandler {
    private static final StringKeyedCache<Node2> sizeKeywords = new StringKeyedCache<>();

    static {
        sizeKeywords.put("auto", CssConstants.Values.auto);
        sizeKeywords.put("landscape", CssConstants.Values.landscape);
        sizeKeywords.put("portrait", CssConstants.Values.portrait);
        sizeKeywords.put("a5", CssConstants.Values.a5);
        sizeKeywords.put("a4", CssConstants.Values.a4);
        sizeKeywords.put("a3", CssConstants.Values.a3);
        sizeKeywords.put("b5", CssConstants.Values.b5);
        sizeKeywords.put("b4", CssConstants.Values.b4);
        sizeKeywords.put("letter", CssConstants.Values.letter);
        sizeKeywords.put("legal", CssConstants.Values.legal);
        sizeKeywords.put("ledger", CssConstants.Values.ledger);
    }

    @Override
    public String getKeyword() {
        return "size";
    }

    @Override
    public int getCode() {
        return 229;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return sizeKeywords;
    }

    /**
     * Parses every term of the chain and collects the results into a list.
     */
    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext ctx) {
        ValueList list = new ValueList();

        // Unlike background-position, the loop tests before parsing, so a null term yields an
        // empty list instead of failing. A chain such as a4 landscape gives a two-entry list in
        // source order.
        for (; term != null; term = term.getNext()) {
            list.add(super.parseValue(term, ctx));
        }

        return list;
    }
}
