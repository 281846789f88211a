/*
 * Puts the initial value and a registry keyword lookup in front of the inherited length handling;
 * any other code falls through to PartialValueConverter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public abstract class ReferenceValueConverter extends PartialValueConverter {

    @Override
    public Token convert(PropertyValue val, CssContext context) {
        Token result;
        switch (val.getType()) {
            case 12:
                return CssValues.Predefined.initialValue;

            case 35:
                // Unlike the lower-casing converters, this looks up the raw text as written, so
                // only the exact stored case matches.
                result = getValueRegistry().get(val.getRaw());
                if (result == null) throw identifierError(val.getRaw());
                return result;

            default:
                return super.convert(val, context);
        }
    }

    /**
     * Supplies the keyword table used for code 35; a null lookup result becomes an identifier
     * error.
     */
    public abstract StringKeyMap<Token> getValueRegistry();
}
