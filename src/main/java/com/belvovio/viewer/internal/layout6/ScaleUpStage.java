/*
 * Page-layout stage that, for an item the context holds alone, grows the TYPE_14 length by the
 * ratio whenever the ratio is at least 1, then runs the base layout.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

class ScaleUpStage extends PageLayoutBase {
    public ScaleUpStage(LayoutNode node) {
        super(node);
    }

    @Override
    protected void layoutPage(Cell5 item, double ratio) {
        if (getContext().containsSingle(item)) {
            // TYPE_17 is the base when it is positive. Otherwise TYPE_14 scales from its own
            // value.
            EnumValue axis = (EnumValue.greaterThan(getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey()).getLength(), EnumValue.ZERO))
                ? getContext().get(FieldTypeCodes.TYPE_17_OBJ.getKey())
                .getLength()
                : getContext().get(FieldTypeCodes.TYPE_14_OBJ.getKey()).getLength();
            axis = axis.copy();
            // For example, a base of 40 at ratio 1.5 sets TYPE_14 to 60. Ratios below 1 leave
            // TYPE_14 unchanged.
            if (ratio >= 1D) {
                getContext().set(FieldTypeCodes.TYPE_14_OBJ.getKey(),
                    getContext().createLength(EnumValue.fromValue((axis.getValue() * ratio)).copy()).toValue());
            }
        }
        super.layoutPage(item, ratio);
    }
}
