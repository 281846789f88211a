/*
 * Holds a string and a boolean set once in the constructor and read through getters, with no
 * setters.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedFlag2 {
    private String value;
    private boolean flag;

    NamedFlag2(final String value, final boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    final String getValue() {
        return this.value;
    }

    final boolean getFlag() {
        return this.flag;
    }
}
