/*
 * Parses border-image-repeat values. A static table maps stretch, repeat, round and space to
 * shared Values constants and is exposed through getNamedLookup. parseValue hands each term of the
 * value's chain to the inherited NameHandler parsing and gathers the results in a ValueList.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class BorderImageRepeatCssProperty extends NameHandler {
    /**
     * Built once in the static initializer and returned as the same instance on every
     * getNamedLookup call, so all instances of this handler share it.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("stretch", Values.stretch);
        keywords.put("repeat", Values.repeat);
        keywords.put("round", Values.round);
        keywords.put("space", Values.space);
    }

    @Override
    public String getKeyword() {
        return "border-image-repeat";
    }

    @Override
    public int getCode() {
        return 43;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    /**
     * The loop tests for null before the first call, so a null term gives an empty list. For a
     * chain 'round stretch' the list holds the round result, then the stretch result. An exception
     * for any one term propagates, and the partial list is dropped.
     */
    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        CssTerm current;
        ValueList list;

        list = new ValueList();
        for (current = term; current != null; current = current.getNext()) {
            list.add(super.parseValue(current, context));
        }
        return list;
    }
}
