/*
 * Handles drop-initial-value in two steps. The inherited named-value parse runs first, with
 * initial as the only registered keyword. Its sized results are then filtered by size code, and
 * results of other kinds pass through unchanged.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;

public class DropInitialValue extends NamedValueHandler {
    private static final StringKeyedCache<Node2> dropInitialValueKeywords = new StringKeyedCache<>();

    static {
        dropInitialValueKeywords.put("initial", CssConstants.Values.initial);
    }

    @Override
    public String getKeyword() {
        return "drop-initial-value";
    }

    @Override
    public int getCode() {
        return 99;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return dropInitialValueKeywords;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext ctx) {
        // The super call must succeed first; any error it throws propagates unchanged.
        Node2 value = super.parseValue(term, ctx);
        // Only results of kind 1 are cast to SizedValue and checked. A size of 21 or 1 is returned
        // as is, while a size of 5 throws a token error naming the original term.
        if (value.getKind() == 1) {
            SizedValue sized = (SizedValue) value;
            if (sized.getSize() == 21) {
                return value;
            }

            if (sized.getSize() != 1) {
                throw this.newTokenError(term);
            }
        }

        return value;
    }
}
