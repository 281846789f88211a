package com.belvovio.viewer.common.tuples;

import java.util.Objects;

/**
 * Two values.
 *
 * @param <A> the type of the first value.
 * @param <B> the type of the second value.
 */
public class Pair<A, B> {
    private final A first;
    private final B second;

    /**
     * Creates a pair.
     *
     * @param first  the first value.
     * @param second the second value.
     */
    public Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Gets the first value.
     *
     * @return the value.
     */
    public A getFirst() {
        return this.first;
    }

    /**
     * Gets the second value.
     *
     * @return the value.
     */
    public B getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) obj;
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
