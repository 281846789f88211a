/*
 * Parses terms that may be references. Types 24 and 36 become a UrlValue built from the term
 * string, type 35 is looked up case-insensitively, type 12 gives DEFAULT_MARKER, and type 41 is
 * passed to the subclass's parseSpecial.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.value2.UrlValue;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public abstract class ReferenceHandler extends NameHandler {
    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        switch (value.getType()) {
            case 12:
                return CssConstants.Values.DEFAULT_MARKER;
            case 24:
            case 36:
                return new UrlValue(value.getStringValue());
            case 35: {
                // This replaces NameHandler's parse entirely, so there is no INITIAL fallback: a
                // lowercased name missing from the table throws.
                Node2 result = getNamedLookup().get(StringUtil.toLowerCase(value.getStringValue()));
                if (result == null) {
                    throw newNameError(value.getStringValue());
                }
                return result;
            }
            case 41:
                return parseSpecial(value, context);
            default:
                // Other types throw an unsupported-unit error directly, not NameHandler's code
                // error.
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }

    protected abstract Node2 parseSpecial(CssTerm value, StylesheetContext context);
}
