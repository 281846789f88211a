/*
 * Pairs a value of any type with a text label, both null until set through the package-private
 * setters.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Annotates a value with a label.
 */
class TaggedValue {
    private Object value;
    final Object getValue() { return this.value; }
    final void setValue(Object value) { this.value = value; }

    private String label;
    final String getLabel() { return this.label; }
    final void setLabel(String value) { this.label = value; }
}
