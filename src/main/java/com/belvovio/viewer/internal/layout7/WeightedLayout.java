/*
 * TransformEntry that also carries a double weight, returned by getWeight. The shorter
 * constructors wrap a single code or filter into one-element arrays and delegate to the full
 * constructor, which passes the arrays to the base and stores the weight.
 */
package com.belvovio.viewer.internal.layout7;

final class WeightedLayout extends TransformEntry {
    private double weight;

    WeightedLayout(int int0, int int1, ContentFilter ord0) {
        this(0, new int[]{int1}, new ContentFilter[]{ord0}, 0.0);
    }

    WeightedLayout(int int0, int[] ints0, ContentFilter[] ords) {
        this(0, ints0, ords, 0.0);
    }

    WeightedLayout(int int0, int[] ints0, ContentFilter ord0) {
        this(0, ints0, new ContentFilter[]{ord0}, 0.0);
    }

    WeightedLayout(int int0, int int1, ContentFilter ord, double double0) {
        this(0, new int[]{int1}, new ContentFilter[]{ord}, 0.0);
    }

    WeightedLayout(int int0, int[] ints0, ContentFilter[] ords, double double0) {
        super(int0, ints0, ords);
        this.weight = double0;
    }

    final double getWeight() {
        return this.weight;
    }
}
