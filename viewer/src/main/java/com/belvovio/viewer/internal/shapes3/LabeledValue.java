/*
 * Immutable pair of a double value and a text label, both fixed at construction and exposed
 * through getters.
 */
package com.belvovio.viewer.internal.shapes3;

class LabeledValue {
    private final double value;
    private final String label;

    public LabeledValue(double value, String label) {
        this.value = value;
        this.label = label;
    }

    public final double getValue() {
        return this.value;
    }

    public final String getLabel() {
        return this.label;
    }
}
