/*
 * Combines NameHandler's keyword rules with NumericHandler's units. Type 35 terms are lowercased
 * and looked up, with "initial" falling back to INITIAL; type 12 gives DEFAULT_MARKER; and every
 * other type is mapped to a unit value by NumericHandler instead of failing.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class NamedValueHandler extends NumericHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 35:
                // Lowercasing before the lookup makes keyword matching case-insensitive, so table
                // keys have to be stored in lowercase to be found.
                String normalized = StringUtil.toLowerCase(value.getStringValue());
                Node2 node2 = getNamedLookup().get(normalized);

                if (node2 != null) {
                    return node2;
                }
                if ("initial".equals(normalized)) {
                    return CssConstants.Values.INITIAL;
                }
                // An unknown name throws here rather than being passed to the numeric parser,
                // which would reject type 35 anyway.
                throw newNameError(value.getStringValue());
            case 12:
                return CssConstants.Values.DEFAULT_MARKER;
            default:
                return super.parse(value, context);
        }
    }

    public abstract StringKeyedCache<Node2> getNamedLookup();
}
