/*
 * Page-layout stage that, for a ratio above 1 on an item the context holds alone, shrinks the
 * TYPE_14 length to TYPE_17 divided by the ratio, then runs the base layout with the original
 * ratio.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

final class ScaleHeightStage extends PageLayoutBase {
    public ScaleHeightStage(LayoutNode node) {
        super(node);
    }

    @Override
    protected void layoutPage(Cell5 item, double ratio) {
        // Ratios of 1 or less and shared items leave TYPE_14 as it is. For example, TYPE_17 of 120
        // at ratio 1.5 sets TYPE_14 to 80.
        if (ratio > 1D && getContext().containsSingle(item)) {
            EnumValue axis = getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getLength().copy();
            if (EnumValue.greaterThan(axis, EnumValue.ZERO)) {
                getContext().set(FieldTypeCodes.TYPE_14_OBJ.getKey(),
                    getContext().createLength(EnumValue.fromValue((axis.getValue() / ratio)).copy()).toValue());
            }
        }
        super.layoutPage(item, ratio);
    }
}
