package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Represents an immutable triple of integer values.
 */
public class IntTriple {
    /**
     * All fields are final and there is no validation, so any three ints are accepted and never
     * change.
     */
    private final int first;
    private final int second;
    private final int third;

    /**
     * Initializes a new instance of the {@link IntTriple} class.
     * @param first     The first value.
     * @param second     The second value.
     * @param third     The third value.
     */
    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Gets the first value.
     */
    public final int getFirst() {
        return first;
    }

    /**
     * Gets the second value.
     */
    public final int getSecond() {
        return second;
    }

    /**
     * Gets the third value.
     */
    public final int getThird() {
        return third;
    }
}
