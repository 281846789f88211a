package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Holds an Accumulator as second and, as first, the result of calling copy on it once at
 * construction.
 */
class PairHolder {
    private Accumulator second;
    private Accumulator first;

    public PairHolder(Accumulator source) {
        this.second = source;
        this.first = this.second.copy();
    }

    public final Accumulator getFirst() {
        return this.first;
    }

    public final Accumulator getSecond() {
        return this.second;
    }
}
