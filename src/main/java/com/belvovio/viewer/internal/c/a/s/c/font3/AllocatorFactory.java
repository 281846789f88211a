/*
 * Holds two ValueRecordTable references, fixed at construction because there is no setter, and
 * returns them unchanged through getFirst and getSecond.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class AllocatorFactory {
    private ValueRecordTable first;
    private ValueRecordTable second;

    public AllocatorFactory(ValueRecordTable first, ValueRecordTable second) {
        this.first = first;
        this.second = second;
    }

    public final ValueRecordTable getFirst() {
        return this.first;
    }

    public final ValueRecordTable getSecond() {
        return this.second;
    }
}
