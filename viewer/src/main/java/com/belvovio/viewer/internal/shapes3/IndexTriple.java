/*
 * Immutable holder of three ints fixed at construction; the third is readable through its getter.
 */
package com.belvovio.viewer.internal.shapes3;

class IndexTriple {
    private final int first;
    private final int second;
    private final int third;

    public IndexTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final int getThird() {
        return third;
    }
}
