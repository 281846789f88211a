/*
 * A mutable pair of text and index; copy returns a clone whose fields can then be changed without
 * affecting the original.
 */
package com.belvovio.viewer.internal.layout7;

final class ValueRecord implements Cloneable {
    private String text;
    private int index;

    ValueRecord() {
    }

    final ValueRecord copy() {
        // Both fields are an immutable String and an int, so the shallow clone is independent.
        return (ValueRecord) memberwiseClone();
    }

    final String getText() {
        return this.text;
    }

    final void setText(String value) {
        this.text = value;
    }

    final int getIndex() {
        return this.index;
    }

    final void setIndex(int value) {
        this.index = value;
    }

    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
