package com.belvovio.viewer.internal.c.a.ps.internal.pixels;

/**
 * Triple of values.
 *
 */
public class Triple<T1, T2, T3> {
    /**
     * Initializes a new instance of the Triple class.
     *
     */
    public Triple(T1 first, T2 second, T3 third) {
        // The setters are private, so all three values are fixed once constructed. The references
        // are stored as given, null included, and nothing checks them.
        setFirst(first);
        setSecond(second);
        setThird(third);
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

    /**
     * Gets the third value.
     *
     * @return T3.
     */
    private T3 third;

    public final T3 getThird() {
        return third;
    }

    private void setThird(T3 value) {
        third = value;
    }

}
