/*
 * Adds one case in front of NumericHandler: a term of type 12 yields the shared DEFAULT_MARKER,
 * and every other type goes through NumericHandler's unit mapping or its error.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class DefaultHandler extends NumericHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 12:
                return CssConstants.Values.DEFAULT_MARKER;
            default:
                return super.parse(value, context);
        }
    }
}
