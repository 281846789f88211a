/*
 * Handler that ConversionOps.pushFalse runs through withTypedValue on a PaintFactory operand; it
 * sets the operand's flag to false and leaves the stack unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

class PushFalseOp extends ItemHandler<PaintFactory> {
    final ConversionOps owner;

    PushFalseOp(ConversionOps owner) {
        this.owner = owner;
    }

    @Override
    public void handle(PaintFactory operand) {
        operand.setFlag(false);
    }
}
