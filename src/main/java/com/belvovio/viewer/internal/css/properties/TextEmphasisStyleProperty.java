/*
 * Parses text-emphasis-style from one term, accepting a keyword from the table, a string value, or
 * the term type that maps to the default marker. parse replaces the inherited logic entirely and
 * dispatches on the term type. getNext is never read, so only the given term is examined.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class TextEmphasisStyleProperty extends IdentifierHandler {
    /**
     * Holds the fill keywords and the shape keywords together in one table, so shapes and fills
     * are matched by the same lookup.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", CssConstants.Values.none);
        keywords.put("filled", CssConstants.Values.filled);
        keywords.put("open", CssConstants.Values.open);

        // shape keywords
        keywords.put("dot", CssConstants.Values.dot);
        keywords.put("circle", CssConstants.Values.circle);
        keywords.put("double-circle", CssConstants.Values.doubleCircle);
        keywords.put("triangle", CssConstants.Values.triangle);
        keywords.put("sesame", CssConstants.Values.sesame);
    }

    @Override
    public String getKeyword() {
        return "text-emphasis-style";
    }

    @Override
    public int getCode() {
        return 252;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        switch (term.getType()) {
            case 35:
                final Node2 val = getNamedLookup().get(term.getStringValue());
                // An unknown name throws a name error that carries the text, so "star" is
                // rejected.
                if (val == null) {
                    throw newNameError(term.getStringValue());
                }

                return val;
            case 12:
                return CssConstants.Values.defaultMarker;
            case 36:
                return StringValue.ofString(term.getStringValue());
            // Any other term type throws a code error that reports the type number.
            default:
                throw newCodeError(term.getType());
        }
    }
}
