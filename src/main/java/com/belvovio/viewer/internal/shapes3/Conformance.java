/*
 * Holds a single integer conformance value, zero after construction, exposed through the
 * ShapeConformance getter and a public setter.
 */
package com.belvovio.viewer.internal.shapes3;

public final class Conformance extends OptionsBase implements ShapeConformance, Cloneable {
    private int conformance;


    public Conformance() {
        setConformance(0);
    }

    @Override
    public final int getConformance() {
        return this.conformance;
    }

    public final void setConformance(int conformance) {
        this.conformance = conformance;
    }
}
