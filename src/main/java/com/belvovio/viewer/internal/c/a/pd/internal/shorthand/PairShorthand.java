/*
 * Expands a one-value pair shorthand into two equal values before the ShorthandGroup computation
 * runs. A single primitive, or a list with one item, is repeated into a two-item list, so 5px
 * becomes 5px 5px. Any other value, including a list of two or more items, is passed on unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shorthand;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class PairShorthand extends ShorthandGroup {

    public PairShorthand(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue computeStyle(CSSValue value, StyleNode state) {
        if (value.getCSSValueType() == 2 /*LIST*/) {
            ICSSValueList list = (ICSSValueList) value;
            if (list.getLength() == 1) {
                return super.computeStyle(new CSSValueList(new CSSValue[]{list.get_Item(0), list.get_Item(0)}), state);
            }
        }
        if (value.getCSSValueType() == 1 /*PRIMITIVE*/) {
            return super.computeStyle(new CSSValueList(new CSSValue[]{value, value}), state);
        }
        return super.computeStyle(value, state);
    }
}
