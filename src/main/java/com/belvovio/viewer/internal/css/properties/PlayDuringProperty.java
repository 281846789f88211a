/*
 * Parses a play-during value term by term through the inherited sequence parser and wraps the
 * per-term results, in source order, in one value list. The class also supplies a four-keyword
 * table of mix, repeat, auto and none.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.SequenceHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Implements the play-during property handler.
 */
public class PlayDuringProperty extends SequenceHandler {
    private static final StringKeyedCache<Node2> playDuringKeywords = new StringKeyedCache<Node2>();

    static {
        playDuringKeywords.put("mix", CssConstants.Values.mix);
        playDuringKeywords.put("repeat", CssConstants.Values.repeat);
        playDuringKeywords.put("auto", CssConstants.Values.auto);
        playDuringKeywords.put("none", CssConstants.Values.none);
    }

    @Override
    public String getKeyword() {
        return "play-during";
    }

    @Override
    public int getCode() {
        return 214;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return playDuringKeywords;
    }

    @Override
    public Node2 parseValue(CssTerm value, StylesheetContext context) {
        ItemList<Node2> items = new ItemList<Node2>();
        CssTerm term = value;

        // A do-while runs its body before any null check, so the value passed in must be non-null,
        // and the result always holds at least one item. The radius handler's while loop, by
        // contrast, accepts null.
        do {
            items.addItem(super.parseValue(term, context));
            term = term.getNext();
        } while (term != null);

        return new ValueList(items);
    }
}
