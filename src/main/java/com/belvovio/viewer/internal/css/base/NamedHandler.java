/*
 * Puts a named table in front of CodedHandler. Type 35 terms are looked up by their exact string,
 * type 12 gives DEFAULT_MARKER, and other types fall through to CodedHandler's mapping of types
 * 23, 31 and 32.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class NamedHandler extends CodedHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 35: {
                Node2 result = getNamedLookup().get(value.getStringValue());
                // The lookup is case-sensitive, and a miss throws instead of falling through, so
                // names never reach the numeric mapping.
                if (result == null) {
                    throw newNameError(value.getStringValue());
                }
                return result;
            }
            case 12:
                return CssConstants.Values.DEFAULT_MARKER;
            default:
                return super.parse(value, context);
        }
    }

    public abstract StringKeyedCache<Node2> getNamedLookup();
}
