/*
 * Mutable width whose copy returns a field-for-field clone.
 */
package com.belvovio.viewer.internal.layout7;

final class WidthHolder implements Cloneable {
    private double width;

    final WidthHolder copy() {
        return (WidthHolder) this.memberwiseClone();
    }

    final double getWidth() {
        return this.width;
    }

    final void setWidth(final double value) {
        this.width = value;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
