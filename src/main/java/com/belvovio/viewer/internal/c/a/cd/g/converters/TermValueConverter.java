/*
 * Converts a parsed value the way CalcValueConverter does, minus the type-41 hook. It gives the
 * initial value for 12, a case-folded registry lookup for 35, URL values for 24 and 36, and an
 * unsupported-unit error otherwise.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.values2.UrlValue;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public abstract class TermValueConverter extends IdentifierValueParser {

    @Override
    public Token convert(PropertyValue val, CssContext context) {
        Token cssValue;
        switch (val.getType()) {
            case 12:
                return CssValues.Predefined.initialValue;

            case 35:
                // Lower-casing first lets a keyword written in any case find its lower-case
                // registry entry, while the error keeps the original spelling.
                cssValue = getValueRegistry().get(Strings.toLower(val.getRaw()));
                if (cssValue == null) throw identifierError(val.getRaw());
                return cssValue;

            case 24:
            case 36:
                return new UrlValue(val.getRaw());

            default:
                throw CssErrors.unsupportedUnit(val.getType());
        }
    }
}
