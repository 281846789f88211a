/*
 * Like ReferenceHandler without the special case. Types 24 and 36 become a UrlValue from the term
 * string, type 12 gives DEFAULT_MARKER, and type 35 is lowercased and looked up in the named
 * table.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.UrlValue;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class SequenceHandler extends NameHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 24:
            case 36:
                return new UrlValue(value.getStringValue());
            case 12:
                return CssConstants.Values.DEFAULT_MARKER;
            case 35: {
                // Unlike NameHandler, a missing name throws at once with no INITIAL fallback.
                // Unmatched types get an unsupported-unit error rather than a code error.
                Node2 result = getNamedLookup().get(StringUtil.toLowerCase(value.getStringValue()));
                if (result == null) {
                    throw newNameError(value.getStringValue());
                }
                return result;
            }
            default:
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }
}
