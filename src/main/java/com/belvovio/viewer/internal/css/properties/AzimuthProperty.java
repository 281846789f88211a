/*
 * Parses the azimuth property as a chain of terms linked by getNext, turning each term into a node
 * and collecting the nodes in a ValueList. The static keyword table maps the twelve accepted names
 * to shared CssConstants nodes. parse walks the chain and passes each term to the inherited
 * LookupNameHandler parse.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.css.base.LookupNameHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class AzimuthProperty extends LookupNameHandler {
    /**
     * Filled once when the class initializes and shared by all instances; getNamedLookup returns
     * this same table.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("left-side", CssConstants.Values.leftSide);
        keywords.put("far-left", CssConstants.Values.farLeft);
        keywords.put("left", CssConstants.Values.left);
        keywords.put("center-left", CssConstants.Values.centerLeft);
        keywords.put("center", CssConstants.Values.center);
        keywords.put("center-right", CssConstants.Values.centerRight);
        keywords.put("right", CssConstants.Values.right);
        keywords.put("far-right", CssConstants.Values.farRight);
        keywords.put("right-side", CssConstants.Values.rightSide);
        keywords.put("behind", CssConstants.Values.behind);
        keywords.put("leftwards", CssConstants.Values.leftwards);
        keywords.put("rightwards", CssConstants.Values.rightwards);
    }

    @Override
    public String getKeyword() {
        return "azimuth";
    }

    @Override
    public int getCode() {
        return 15;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm input, StylesheetContext context) {
        final ValueList list = new ValueList();
        CssTerm term = input;

        // The do-while parses the first term before any null test, so at least one term is always
        // parsed, and "left-side behind" yields a two-entry list.
        do {
            list.add(super.parse(term, context));
            term = term.getNext();
        }
        while (term != null);

        return list;
    }
}
