/*
 * Step handler that carries one integer index and, in applyTo, sets that bit in both the set and
 * the queue arrays, while reporting itself as non-terminal.
 */
package com.belvovio.viewer.internal.schema.types;

public class FixedLengthFacet extends StepHandler {
    private int length;

    public FixedLengthFacet(int length) {
        this.length = length;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    @Override
    public void apply(RangeList ranges, PositionBase position, MatchContext context) {
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void applyTo(BitArray2 set, BitArray2 queue, BitArray2[] elementsToReset) {
        // Both arrays get the same bit, so calling setLength before applyTo changes which bit is
        // marked.
        set.setBit(this.length);
        queue.setBit(this.length);
    }
}
