/*
 * Parses counter-reset into a list of counter names and integers, with two single-value outcomes
 * that end parsing early. The keyword table holds only "none". parse walks the term chain itself
 * and does not call the inherited NamedValueHandler parse.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class CounterResetProperty extends NamedValueHandler {
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", CssConstants.Values.none);
    }

    @Override
    public String getKeyword() {
        return "counter-reset";
    }

    @Override
    public int getCode() {
        return 85;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm input, StylesheetContext context) {
        final ValueList value = new ValueList();
        // Terms are handled in order, and an early return discards anything already collected, so
        // "a 2 none" yields the none constant rather than a list.
        for (CssTerm term = input; term != null; term = term.getNext()) {
            switch (term.getType()) {
                case 12:
                    return CssConstants.Values.defaultMarker;
                case 35:
                    // Lookup
                    if (getNamedLookup().get(term.getStringValue()) != null) {
                        return CssConstants.Values.none;
                    }

                    // Custom value
                    value.add(StringValue.ofStringTyped(term.getStringValue()));
                    break;
                case 13:
                    // Integer terms are stored with the short code 1, so "a 2" becomes the list
                    // [string a, 2].
                    value.add(new IntWithUnit(term.getIntValue(), (short) 1));
                    break;
                default:
                    throw CssErrors.unsupportedUnit(term.getType());
            }
        }

        return value;
    }
}
