/*
 * Keeps named counters, each a RangeStack made on first use, along with a nesting depth that
 * enterScope and exitScope adjust. Entering a scope increments the depth and calls duplicateTop on
 * every counter that exists at that moment. Exiting calls popTop on each counter and then
 * decrements the depth, so the two calls must be paired.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class CounterStore {
    private Shading3<RangeStack> entries = new Shading3<RangeStack>();

    private int depth;

    final void setCounter(String name, int value) {
        getEntry(name).pushValue(value);
    }

    final void setIncrement(String name, int value) {
        getEntry(name).setCurrent(value);
    }

    final int getCounter(String name) {
        return getEntry(name).currentValue();
    }

    final int[] getCounters(String name) {
        return getEntry(name).distinctValues();
    }

    final void enterScope() {
        ++depth;

        for (RangeStack entry : entries.values()) {
            entry.duplicateTop();
        }
    }

    final void exitScope() {
        for (RangeStack entry : entries.values()) {
            entry.popTop();
        }

        --depth;
    }

    /**
     * A counter first touched inside a nested scope is built with the current depth, not depth
     * zero.
     */
    private RangeStack getEntry(String name) {
        RangeStack entry;

        if ((entry = entries.get(name)) == null) {
            entry = new RangeStack(depth);
            entries.add(name, entry);
        }

        return entry;
    }
}
