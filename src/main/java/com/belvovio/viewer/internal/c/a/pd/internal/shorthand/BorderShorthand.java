/*
 * Shorthand converter whose components are stored into a BorderValue. For two property ids it
 * stores a zero length in place of a negative component; otherwise it stores values as
 * ShorthandBase.applyValue does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shorthand;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.computed.BorderValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class BorderShorthand extends ShorthandBase {
    public BorderShorthand(int propertyId) {
        super(propertyId);
    }

    /**
     * True for a FloatMarker below 0.0, or for a value that reports itself as an integer below 0:
     * -2 is negative, 0 is not.
     */
    private static boolean isNegative(Border border) {
        return (TypeHelper.isInstance(border, FloatMarker.class) && ((FloatMarker) border).getValue() < 0.0) || (border.isInteger() && border.getIntValue() < 0);
    }

    @Override
    public ComputedValue createStyle() {
        return new BorderValue();
    }

    @Override
    protected void applyValue(CSSValue value, ValueTarget target, StyleNode parent, AbstractConverter child) {
        ComputedValue whichever = child.compute(parent, value, parent.getContext());
        if (whichever == null) {
            return;
        }
        // targetCopy refers to the same object as target, so writes through it reach the caller's
        // target.
        ValueTarget targetCopy = target;
        // Only for propertyId 10 or 96, a negative component such as -1 is stored as
        // LengthFactory.ZERO in place of the child's result. The key is the child's id with its
        // low nine bits cleared.
        if (propertyId == 10 || propertyId == 96) {
            Border border = whichever.getBorder();
            if (border != null && isNegative(border)) {
                targetCopy.setValue(child.getPropertyId() & ~0x1ff, LengthFactory.ZERO, false);
                return;
            }
        }
        targetCopy.setValue((child.getPropertyId() & ~0x1ff), whichever, false);
    }

}
