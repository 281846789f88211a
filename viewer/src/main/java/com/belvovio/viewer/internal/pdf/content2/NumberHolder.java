/*
 * Holds one int fixed at construction, which is zero when the no-argument constructor is used.
 */
package com.belvovio.viewer.internal.pdf.content2;

public class NumberHolder {
    private final int value;

    public NumberHolder() {
        this(0);
    }

    public NumberHolder(int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
