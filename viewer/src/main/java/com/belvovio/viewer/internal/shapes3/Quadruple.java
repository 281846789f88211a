/*
 * Immutable group of four ints, read through getters or as a double array in first-to-fourth
 * order.
 */
package com.belvovio.viewer.internal.shapes3;

class Quadruple {
    private final int first;
    private final int second;
    private final int third;
    private final int fourth;

    public Quadruple(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public int getThird() {
        return this.third;
    }

    public int getFourth() {
        return this.fourth;
    }

    /**
     * Builds a new array on each call, so writing to it leaves the quadruple unchanged.
     */
    public double[] toDoubleArray() {
        return new double[]{(double) this.getFirst(), (double) this.getSecond(), (double) this.getThird(), (double) this.getFourth()};
    }
}
