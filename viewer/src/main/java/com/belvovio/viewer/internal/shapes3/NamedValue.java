/*
 * Mutable pair of a text label and a double scale, each read and written through its own getter
 * and setter.
 */
package com.belvovio.viewer.internal.shapes3;

class NamedValue {
    private String label;
    private double scale;

    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        scale = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }
}
