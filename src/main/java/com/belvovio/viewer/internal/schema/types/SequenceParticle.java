/*
 * FixedLengthFacet holding two decimals and an optional bit array. During apply it resets the
 * first decimal to 0 when the left child of the given RangeList is terminal, and it always reports
 * itself as skippable.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;

public final class SequenceParticle extends FixedLengthFacet {
    private SystemDecimal firstSet;
    private SystemDecimal secondSet;
    private BitArray2 particle;

    public SequenceParticle(SystemDecimal v1, SystemDecimal v2) {
        // Uses length -1; the arguments are copied here and then copied again into fresh decimals
        // by the other constructor.
        this(-1, v1.copy(), v2.copy());
    }

    public SequenceParticle(int length, SystemDecimal v1, SystemDecimal v2) {
        super(length);
        this.firstSet = new SystemDecimal();
        this.secondSet = new SystemDecimal();
        v1.copyTo(this.firstSet);
        v2.copyTo(this.secondSet);
    }

    public final SystemDecimal getSecondSet() {
        return this.secondSet;
    }

    public final SystemDecimal getFirstSet() {
        return this.firstSet;
    }

    public final BitArray2 getParticle() {
        return this.particle;
    }

    public final void setParticle(BitArray2 value) {
        this.particle = value;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void apply(RangeList ll, PositionBase ep, TransitionTable tb) {
        // The reset writes into the existing firstSet object, so a caller that got it from
        // getFirstSet earlier sees the new value.
        if (ll.getLeft().isTerminal()) {
            TypeUtil.toDecimal(0, 9).copyTo(this.firstSet);
        }
    }
}
