/*
 * Accumulates six running totals for glue specs: slot 1 for width, slots 2 to 5 for stretch by
 * level (slot 2 + level) and slot 6 for shrink. addNode and subtractNode apply one spec, while
 * addAll, subtractAll and difference combine whole counters. All slot-based access uses numbers
 * starting at 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

class FamilyCounter implements Disposable {
    private int[] counts;

    FamilyCounter() {
        this(new int[6]);
    }

    FamilyCounter(int size) {
        this(new int[size]);
    }

    private FamilyCounter(int[] counts) {
        this.counts = counts;
    }

    // Slots are numbered from 1.
    int get(byte member) {
        return this.counts[member - 1];
    }

    void set(byte member, int value) {
        this.counts[member - 1] = value;
    }

    void increment(byte member, int value) {
        this.counts[member - 1] += value;
    }

    void decrement(byte member, int value) {
        this.counts[member - 1] -= value;
    }

    void addNode(GlueSpec values) {
        this.increment((byte)1, values.width);
        // Stretch level 0 lands in slot 2 and level 3 in slot 5. The shrink level is not looked
        // at, so every shrink goes to slot 6.
        this.increment((byte)(2 + values.stretch.level), values.stretch.count);
        this.increment((byte)6, values.shrink.count);
    }

    void addAll(FamilyCounter values) {
        for (byte slot = 1; slot <= 6; ++slot) {
            int[] target = this.counts;
            int index = slot - 1;
            target[index] = target[index] + values.get(slot);
        }
    }

    void subtractAll(FamilyCounter values) {
        for (byte slot = 1; slot <= 6; ++slot) {
            int[] target = this.counts;
            int index = slot - 1;
            target[index] = target[index] - values.get(slot);
        }
    }

    /**
     * Mirrors addNode using raw indexes: index 0 is slot 1, 1 + level is slot 2 + level, and 5 is
     * slot 6.
     */
    void subtractNode(GlueSpec values) {
        int[] target = this.counts;
        int index = 0;
        target[index] = target[index] - values.width;
        target = this.counts;
        index = 1 + values.stretch.level;
        target[index] = target[index] - values.stretch.count;
        target = this.counts;
        index = 5;
        target[index] = target[index] - values.shrink.count;
    }

    FamilyCounter copy() {
        return new FamilyCounter((int[])this.counts.clone());
    }

    @Override
    public void dispose() {
        // After this every method that touches the counts throws NullPointerException.
        this.counts = null;
    }

    /**
     * Sizes the result from a, so b needs at least as many slots as a.
     */
    static FamilyCounter difference(FamilyCounter a, FamilyCounter b) {
        FamilyCounter result = new FamilyCounter(a.counts.length);
        for (byte slot = 1; slot <= a.counts.length; ++slot) {
            result.set(slot, a.get(slot) - b.get(slot));
        }
        return result;
    }
}
