/*
 * Maps three lexical types to LengthValue objects with unit codes 2, 14 and 15, using the
 * component's float, and throws for anything else. Subclasses put keyword lookups in front of it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public abstract class NumericValueParser extends BaseValueParser {
    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 23:
                // For example, a type 23 component holding 75 gives LengthValue(75, 2).
                return new LengthValue(component.getFloat(), 2);
            case 31:
                return new LengthValue(component.getFloat(), 14);
            case 32:
                return new LengthValue(component.getFloat(), 15);
            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getLexicalUnitType());
        }
    }
}
