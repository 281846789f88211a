/*
 * Callback used by ArrayOps.sortArray: each item handed to it is pushed onto the owning ArrayOps
 * operand stack, and then the held ObjectArray is passed to the resources' store method.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

class ArrayPushCallback extends ItemHandler<Object> {
    final ArrayOps outer;
    final ObjectArray array;

    ArrayPushCallback(ArrayOps outer, ObjectArray array) {
        this.outer = outer;
        this.array = array;
    }

    @Override
    public void handle(Object item) {
        this.outer.getOperandStack().push(item);
        this.outer.getResources().store(this.array);
    }
}
