/*
 * Puts a named table in front of IntegerHandler. Type 12 gives DEFAULT_MARKER, type 35 terms are
 * looked up by their exact string, and other types fall through to IntegerHandler's mapping of
 * types 33 and 34.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class LookupValueHandler extends IntegerHandler {
    public abstract StringKeyedCache<Node2> getNamedLookup();

    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 12:
                return CssConstants.Values.DEFAULT_MARKER;
            case 35: {
                Node2 result = getNamedLookup().get(value.getStringValue());
                // The lookup is case-sensitive with no INITIAL fallback, so an unknown name throws
                // here instead of reaching IntegerHandler.
                if (result == null) {
                    throw newNameError(value.getStringValue());
                }
                return result;
            }
            default:
                return super.parse(value, context);
        }
    }
}
