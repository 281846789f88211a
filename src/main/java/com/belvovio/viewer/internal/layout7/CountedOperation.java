/*
 * Runs a processing step on a LineReader: process resets the count to zero, calls the subclass's
 * processImpl, and only on success appends getType to the reader's current indices. getTotal
 * multiplies the count by getUnit, so a count of 3 with unit 4 gives 12.
 */
package com.belvovio.viewer.internal.layout7;

abstract class CountedOperation {
    private int count;

    final boolean process(LineReader reader) throws Exception {
        count = 0;
        if (processImpl(reader)) {
            reader.getCurrentIndices().add(getType());
            return true;
        }

        return false;
    }

    protected abstract boolean processImpl(LineReader reader) throws Exception;

    final int getCount() {
        return count;
    }

    final void setCount(int value) {
        count = value;
    }

    final int getTotal() {
        return count * getUnit();
    }

    protected abstract int getUnit();

    protected abstract int getType();
}
