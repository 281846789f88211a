/*
 * Pairs a name with a float value; the constructor sets both, and no method changes them
 * afterward.
 */
package com.belvovio.viewer.internal.pdf.content;

public class NamedValue {
    private float value;
    private String name;

    public NamedValue(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public float getValue() {
        return this.value;
    }
}
