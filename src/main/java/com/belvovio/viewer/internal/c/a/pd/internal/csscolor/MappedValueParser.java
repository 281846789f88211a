/*
 * Resolves a property from its named values or a plain identifier value. Type 35 text must be a
 * key of getNamedValues, type 36 text is wrapped by IdentValue.ofIdent, and any other type throws
 * through unsupportedError.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public abstract class MappedValueParser extends StrictNamedValueParser {
    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 35:
                // Unlike the lowercasing parsers in this package, the raw text is the lookup key.
                CSSValue value = getNamedValues().get(component.getText());
                if (value == null) {
                    throw identifierError(component.getText());
                }
                return value;
            case 36:
                // Type 36 is not checked against the map; any text is accepted and wrapped.
                return IdentValue.ofIdent(component.getText());
            default:
                throw unsupportedError(component.getLexicalUnitType());
        }
    }
}
