/*
 * Argument block with a fixed extent and a length of 1, whose measure comes from its owner capped
 * at 13050.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ClampedExtentBlock extends Argument {
    private int extent;

    ClampedExtentBlock(int extent) {
        this.extent = extent;
    }

    @Override
    final int getExtent() {
        return this.extent;
    }

    @Override
    final int getLength() {
        return 1;
    }

    @Override
    final int measure() throws Exception {
        getOwner().measure();
        return Math.min(getOwner().measure(), 13050);
    }

    @Override
    final int measureFallback() throws Exception {
        return measure();
    }

    @Override
    final int remainder() throws Exception {
        // Remainder is the owner's total minus 82% of the measure, floored at 0: measure 1000
        // gives 820, so total 900 yields 80 and total 700 yields 0.
        int num = ((measure() * 82) / 100);
        return Math.max(0, ((BlockOwner) getOwner()).getTotal() - num);
    }
}
