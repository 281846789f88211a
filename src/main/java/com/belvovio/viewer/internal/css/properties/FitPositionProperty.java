/*
 * Parses fit-position as a list: each chained term is parsed by the inherited NamedValueHandler
 * logic and appended in input order. The keyword cache holds left, center, right, top and bottom.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class FitPositionProperty extends NamedValueHandler {
    /**
     * Filled once in the static initializer and shared by all instances; getNamedLookup returns
     * this same cache each time.
     */
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "fit-position";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 103;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return FitPositionProperty.keywords;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Node2 parseValue(final CssTerm term, final StylesheetContext sheet) {
        final ValueList entries = new ValueList();
        CssTerm t = term;
        // The do-while parses the first term before any null test, so term must be non-null, and a
        // call never returns an empty list.
        do {
            // Two terms such as top and left produce a two-entry list in that order; the number of
            // terms is not limited here.
            entries.add(super.parseValue(t, sheet));
            t = t.getNext();
        } while (t != null);
        return entries;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("left", CssConstants.Values.left);
        FitPositionProperty.keywords.put("center", CssConstants.Values.center);
        FitPositionProperty.keywords.put("right", CssConstants.Values.right);
        FitPositionProperty.keywords.put("top", CssConstants.Values.top);
        FitPositionProperty.keywords.put("bottom", CssConstants.Values.bottom);
    }
}
