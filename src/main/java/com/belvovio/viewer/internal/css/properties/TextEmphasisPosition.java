/*
 * Handles text-emphasis-position, code 251, parsing every term of the chain with the NameHandler
 * logic and returning the results as one ValueList. The named values are over, under, right and
 * left.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class TextEmphasisPosition extends NameHandler {
    /**
     * Static and shared; getNamedLookup returns this one cache to every instance.
     */
    private static final StringKeyedCache<Node2>
            positionValues;

    public TextEmphasisPosition() {
    }

    static {
        positionValues = new StringKeyedCache<Node2>();
        positionValues.put("over", CssConstants.Values.over);
        positionValues.put("under", CssConstants.Values.under);
        positionValues.put("right", CssConstants.Values.right);
        positionValues.put("left", CssConstants.Values.left);
    }

    @Override
    public String getKeyword() {
        return "text-emphasis-position";
    }

    @Override
    public int getCode() {
        return 251;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return positionValues;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext styleTxt) {
        ValueList valueList = new ValueList();

        // Terms are read through getNext, so order is kept: a chain such as over right yields two
        // entries in that order. A null term yields an empty list, and no limit is placed on how
        // many entries result.
        for (CssTerm t = term; t != null; t = t.getNext()) {
            valueList.add(super.parseValue(t, styleTxt));
        }

        return valueList;
    }
}
