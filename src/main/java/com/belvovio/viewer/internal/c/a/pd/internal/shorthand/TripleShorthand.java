/*
 * Shorthand whose components are stored into a BorderRadius value. A single primitive is repeated
 * three times before the ShorthandBase computation, so 4px becomes 4px 4px 4px.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shorthand;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class TripleShorthand extends ShorthandBase {
    public TripleShorthand(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue computeStyle(CSSValue value, StyleNode state) {
        // A list is passed on unchanged, even with one item, and applyChildren fills the children
        // it does not cover.
        if (value.getCSSValueType() == 1 /*PRIMITIVE*/) {
            return super.computeStyle(new CSSValueList(new CSSValue[]{value, value, value}), state);
        }
        return super.computeStyle(value, state);
    }

    @Override
    public ComputedValue createStyle() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.values.BorderRadius();
    }
}
