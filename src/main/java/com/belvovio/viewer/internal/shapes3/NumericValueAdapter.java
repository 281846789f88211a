/*
 * Forwards timestamp writes to the target's setValue and scale writes to its setAngle, keeping no
 * other state.
 */
package com.belvovio.viewer.internal.shapes3;

public class NumericValueAdapter implements OffsetSink {
    private AdjustValue2 target;

    @Override
    public final void setTimestamp(long value) {
        this.target.setValue(value);
    }

    @Override
    public final void setScale(float value) {
        this.target.setAngle(value);
    }

    /* package */  NumericValueAdapter(AdjustValue2 target) {
        this.target = target;
    }
}
