package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Represents a single index pair.
 */
public class IndexPair {
    /**
     * The first index.
     */
    private int first;
    
    /**
     * The second index.
     */
    private int second;

    /**
     * Initializes a new instance of class {@link IndexPair}.
     *
     * @param first
     *            The first.
     * @param second
     *            The second.
     */
    IndexPair(int first, int second) {
        // The constructor is package-private, and with no setters a pair does not change after
        // creation.
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }
}
