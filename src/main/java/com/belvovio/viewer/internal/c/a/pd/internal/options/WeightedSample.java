/*
 * Stores one sample's index, offset and weight on top of the inherited base settings; its
 * accessors set and return them unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options;

public class WeightedSample extends BaseSettings{
    private int index;
    private double offset;
    private double weight;

    /**
     * @param sampleIndex sample index.
     * @param positon position.
     * @param coeff weighting coefficient.
     */
    public WeightedSample(int sampleIndex, double positon, double coeff) {
        // The implicit super call first applies the base defaults of tolerance 0.007, factor 1.15
        // and enabled false; then sampleIndex goes to index, positon to offset and coeff to
        // weight.
        this.index = sampleIndex;
        this.offset = positon;
        this.weight = coeff;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

}
