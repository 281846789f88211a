/*
 * BaseElement record holding an int index and a BaseArray target, with flag tests at bits 14 and
 * 11 as in ScaleRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public class TargetRecord extends BaseElement {
    public TargetRecord(StyleBase sheet) {
        super(sheet);
    }

    public final boolean isExtended() {
        return hasFlag(14);
    }

    public final boolean isHidden() {
        return hasFlag(11);
    }

    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Stored by reference, and no check links index to the target's contents.
     */
    private BaseArray target;

    public final BaseArray getTarget() {
        return target;
    }

    public final void setTarget(BaseArray value) {
        target = value;
    }
}
