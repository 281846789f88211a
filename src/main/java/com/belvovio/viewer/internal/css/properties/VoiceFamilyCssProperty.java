/*
 * Parses voice-family into a ValueList. parseValue detaches the value's terms and walks them. Type
 * 35 and 36 terms are looked up in the static table of male, female and child and kept as the
 * matching constant, or as a StringValue when absent. Type 0 terms are skipped, a type 12 term
 * replaces everything with Values.defaultMarker, and any other type throws.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class VoiceFamilyCssProperty extends NameHandler {
    /**
     * Filled once in the static initializer; parseValue reaches it through getNamedLookup, so a
     * subclass overriding that method changes which words count as keywords.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("male", Values.male);
        keywords.put("female", Values.female);
        keywords.put("child", Values.child);
    }

    @Override
    public String getKeyword() {
        return "voice-family";
    }

    @Override
    public int getCode() {
        return 276;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        IList2<CssTerm> terms;
        ItemList<Node2> items;
        Iterator iterator;
        CssTerm current;
        Node2 value = null;

        // The iterator is disposed in finally, which also runs on the early return for type 12 and
        // when newCodeError is thrown.
        terms = AbstractCssValue.detachAll(term);
        items = new ItemList<Node2>();
        iterator = terms.getIterator();
        try {
            while (iterator.hasNext()) {
                current = (CssTerm) iterator.next();
                switch (current.getType()) {
                    case 0:
                        continue;
                    // Items gathered before this term are discarded, so a type 12 term anywhere
                    // returns a one-entry list, and later terms are never read.
                    case 12:
                        if (items.size() != 0) {
                            items.clear();
                        }
                        items.addItem(Values.defaultMarker);
                        return new ValueList(items);
                    case 35:
                    case 36:
                        // Types 35 and 36 share a lookup on the raw text without normalizing it.
                        // So a type 36 'child' also becomes Values.child, while 'narrator' becomes
                        // a StringValue.
                        value = getNamedLookup().get(current.getStringValue());
                        if (value == null) {
                            value = StringValue.ofString(current.getStringValue());
                        }
                        items.addItem(value);
                        continue;
                    // Any type other than 0, 12, 35 and 36 stops parsing with the error from
                    // newCodeError, and the items gathered so far are dropped.
                    default:
                        throw newCodeError(current.getType());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // With no terms, or only type 0 terms, the result is an empty ValueList.
        return new ValueList(items);
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
