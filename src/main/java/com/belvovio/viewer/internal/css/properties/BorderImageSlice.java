/*
 * Handles border-image-slice, code 44, by parsing each term of a value chain with the inherited
 * NamedValueHandler logic and collecting the results, in chain order, into one ValueList. The only
 * named entry it offers is fill.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class BorderImageSlice extends NamedValueHandler {
    /**
     * Built once in the static block and shared by every instance; getNamedLookup hands out this
     * same cache rather than a copy.
     */
    private static final StringKeyedCache<Node2>
            fillValues;

    public BorderImageSlice() {
    }

    static {
        fillValues = new StringKeyedCache<Node2>();
        fillValues.put("fill", CssConstants.Values.fill);
    }

    @Override
    public String getKeyword() {
        return "border-image-slice";
    }

    @Override
    public int getCode() {
        return 44;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return fillValues;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext styleTxt) {
        ValueList valueList;
        // A null term skips the loop entirely and yields an empty list.
        for (valueList = new ValueList(); term != null; term = term.getNext()) {
            valueList.add(super.parseValue(term, styleTxt));
        }

        return valueList;
    }
}
