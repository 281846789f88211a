/*
 * Stores two ints that both start at 0. Only the second one can be changed, through setSecond.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

/*internal*/class IntPair implements IntPairAccessor {
    private int first;

    @Override
    public final int getFirst() {
        return first;
    }

    /**
     * This setter is private, so neither callers nor the interface can change first.
     */
    private void setFirst(int value) {
        first = value;
    }

    private int second;

    @Override
    public final int getSecond() {
        return second;
    }

    @Override
    public final void setSecond(int value) {
        second = value;
    }
}
