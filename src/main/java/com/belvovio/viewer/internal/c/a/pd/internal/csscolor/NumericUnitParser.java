/*
 * Converts a numeric component into a length value by mapping each accepted lexical type to a
 * fixed unit code. Type 13 reads an int into an IntegerLengthValue, while the other types read a
 * float into a LengthValue. Types outside the table throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public abstract class NumericUnitParser extends BaseValueParser {
    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        // The type-to-unit mapping is not a fixed offset (for example, 18 gives 8 but 19 gives 6),
        // so each entry must be kept explicitly.
        switch (component.getLexicalUnitType()) {
            case 13:
                // This is the only branch that uses getInt. For example, a type 13 component
                // holding 12 gives IntegerLengthValue(12, 1).
                return new IntegerLengthValue(component.getInt(), 1);
            case 14:
                return new LengthValue(component.getFloat(), 1);
            case 15:
                return new LengthValue(component.getFloat(), 3);
            case 16:
                return new LengthValue(component.getFloat(), 4);
            case 17:
                return new LengthValue(component.getFloat(), 5);
            case 18:
                return new LengthValue(component.getFloat(), 8);
            case 19:
                return new LengthValue(component.getFloat(), 6);
            case 20:
                return new LengthValue(component.getFloat(), 7);
            case 21:
                return new LengthValue(component.getFloat(), 9);
            case 22:
                return new LengthValue(component.getFloat(), 10);
            case 23:
                // This yields the same value as the type 23 case in NumericValueParser: 50 gives
                // LengthValue(50, 2).
                return new LengthValue(component.getFloat(), 2);
            case 48:
                return new LengthValue(component.getFloat(), 19);
            case 49:
                return new LengthValue(component.getFloat(), 20);

            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getLexicalUnitType());
        }
    }
}
