/*
 * Handler that ConversionOps.pushZero runs through withTypedValue; it sets the PaintFactory
 * operand's type to 0, which both type tests in ConversionOps report as false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

class PushZeroOp extends ItemHandler<PaintFactory> {
    final ConversionOps owner;

    PushZeroOp(ConversionOps owner) {
        this.owner = owner;
    }

    @Override
    public void handle(PaintFactory operand) {
        operand.setType(0);
    }
}
