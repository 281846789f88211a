/*
 * Parses a term by its type. Type 35 is looked up by its exact string in the subclass's named
 * table, type 12 gives DEFAULT_MARKER, type 36 becomes a StringValue and any other type fails with
 * a code error.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class IdentifierHandler extends NameHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 35: {
                // Unlike NameHandler, this case does not lowercase the key and has no INITIAL
                // fallback, so a name missing from the table throws.
                Node2 result = getNamedLookup().get(value.getStringValue());
                if (result == null) {
                    throw newNameError(value.getStringValue());
                }
                return result;
            }
            case 12:
                return CssConstants.Values.DEFAULT_MARKER;
            case 36:
                return StringValue.ofString(value.getStringValue());
            default:
                throw newCodeError(value.getType());
        }
    }
}
