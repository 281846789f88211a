package com.belvovio.viewer.common.tuples;

import java.util.Objects;

/**
 * Two values.
 */
public class Pair<A, B> {
    private final A first;
    private final B second;

    /**
     * Creates a pair.
     */
    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Gets the first value.
     */
    public A getFirst() {
        return this.first;
    }

    /**
     * Gets the second value.
     */
    public B getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.first, this.second);
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
