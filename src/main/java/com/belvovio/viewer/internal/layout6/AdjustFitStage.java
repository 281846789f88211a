/*
 * Page-layout stage that replaces the incoming ratio before handing off to the base layout, but
 * only when the context holds just this item; otherwise the ratio passes through unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

class AdjustFitStage extends PageLayoutBase {
    public AdjustFitStage(LayoutNode node) {
        super(node);
    }

    @Override
    protected void layoutPage(Cell5 item, double ratio) {
        if (getContext().containsSingle(item)) {
            EnumValue axis = getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getLength().copy();
            // The ratio becomes the TYPE_17 length over the TYPE_14 length. For example, 30 over
            // 60 gives 0.5. A TYPE_17 length of zero or less forces a ratio of 1.
            ratio = (EnumValue.greaterThan(axis, EnumValue.ZERO)) ? axis.getValue() / getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey())
                .getLength().getValue() : 1D;
        }
        super.layoutPage(item, ratio);
    }
}
