/*
 * Page-layout stage that, for an item the context holds alone, derives a ratio from the TYPE_17
 * and TYPE_14 lengths and records it on the item before running the base layout.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

class AdjustRatioStage extends PageLayoutBase {
    public AdjustRatioStage(LayoutNode node) {
        super(node);
    }

    @Override
    protected void layoutPage(Cell5 item, double ratio) {
        if (getContext().containsSingle(item)) {
            // When the TYPE_17 length is not positive, TYPE_14 is divided by itself, so the ratio
            // is exactly 1.
            EnumValue axis = (EnumValue.greaterThan(getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getLength(), EnumValue.ZERO))
                ? getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getLength()
                : getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getLength();
            ratio = ((axis.copy().getValue() / getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getLength().getValue()));
            // This is written to ACTUAL_RATIO before delegating, so the base layout and any later
            // reader see the value actually applied.
            item.set(CellKey.ACTUAL_RATIO.getKey(), ratio);
        }
        super.layoutPage(item, ratio);
    }
}
