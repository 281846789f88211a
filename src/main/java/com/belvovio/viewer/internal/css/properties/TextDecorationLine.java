/*
 * Describes text-decoration-line with five keywords and code 246, and overrides collectValues so a
 * run of several keywords is kept together: each term is resolved by the inherited single-term
 * logic and the results are gathered into a ValueList.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.core.engine.shared.style.terms.Term;

public class TextDecorationLine extends NameHandler {

    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("none", Values.none);
        keywordMap.put("underline", Values.underline);
        keywordMap.put("overline", Values.overline);
        keywordMap.put("line-through", Values.lineThrough);
        keywordMap.put("blink", Values.blink);
    }

    @Override
    public String getKeyword() {
        return "text-decoration-line";
    }

    @Override
    public int getCode() {
        return 246;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }

    @Override
    public Node2 collectValues(Term term, StylesheetContext styleSheetContext) {
        // every term of the chain becomes one entry of the list
        ValueList list = new ValueList();
        // A do-while, so term must be non-null on entry, since getNext is called on it after the
        // first pass; for input "underline overline" the loop runs twice and returns a two-entry
        // list in source order.
        do {
            list.add(super.collectValues(term, styleSheetContext));
            term = term.getNext();
        } while( term != null );
        return list;
    }
}
