/*
 * Turns one parsed property value into a style token by switching on its type code. Code 12 yields
 * the shared initial value and 41 goes to the subclass hook. Code 35 is looked up as a keyword, 24
 * and 36 become URL values, and any other code fails with an unsupported-unit error.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.values2.UrlValue;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

abstract class CalcValueConverter extends IdentifierValueParser {

    /**
     * Subclass hook, reached only for type code 41.
     */
    protected abstract Token convertSpecial(PropertyValue val, CssContext context);

    @Override
    public Token convert(PropertyValue val, CssContext context) {
        Token cssValue;
        switch (val.getType()) {
            case 12:
                return CssValues.Predefined.initialValue;

            case 41:
                return convertSpecial(val, context);

            case 35:
                // The raw text is lower-cased before the lookup, so registry keys must be stored
                // in lower case; the error still reports the text as written.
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
