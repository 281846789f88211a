/*
 * Represents a property whose name is supplied at construction rather than fixed. It is reported
 * under PropertyId.CUSTOM and is not inherited. resolve walks the chain of component values linked
 * through getNext, turns each one into a CSSValue and returns them together as a CSSValueList, so
 * the declared sequence keeps its order. With no declaration the default is an empty list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class CustomProperty extends NumericUnitParser {
    /**
     * Name given to the constructor and returned unchanged by getName; no normalization is applied
     * to it.
     */
    private final String name;

    public CustomProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.CUSTOM;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return new CSSValueList();
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver) {
        GenericList<CSSValue> values = new GenericList<CSSValue>();
        while (true) {
            switch (value.getType()) {
                // tokens of type 0 are skipped
                case 0:
                    break;
                // Type 35 keeps its text as an identifier value and type 36 as a string value;
                // neither is looked up in a keyword table.
                case 35:
                    values.addItem(IdentValue.ofIdent(value.getText()));
                    break;
                case 36:
                    values.addItem(IdentValue.ofString(value.getText()));
                    break;
                default:
                    // Every other token type goes to the inherited numeric parser one token at a
                    // time, so an exception there ends the whole resolve.
                    values.addItem(super.resolve(value, styleResolver));
                    break;
            }
            value = value.getNext();
            if (value == null) {
                break;
            }
        }
        return new CSSValueList(values);
    }
}
