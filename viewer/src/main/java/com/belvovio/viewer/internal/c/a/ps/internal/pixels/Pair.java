package com.belvovio.viewer.internal.c.a.ps.internal.pixels;

/**
 * Pair of values.
 *
 */
public class Pair<T1, T2> {
    /**
     * Initializes a new instance of the Pair class.
     *
     */
    public Pair(T1 first, T2 second) {
        // The setters are private, so both values are fixed once constructed. The references are
        // stored as given, null included.
        setFirst(first);
        setSecond(second);
    }

    /**
     * Gets the first value.
     *
     * @return T1.
     */
    private T1 first;

    public final T1 getFirst() {
        return first;
    }

    private void setFirst(T1 value) {
        first = value;
    }

    /**
     * Gets the second value.
     *
     * @return T2.
     */
    private T2 second;

    public final T2 getSecond() {
        return second;
    }

    private void setSecond(T2 value) {
        second = value;
    }

}
