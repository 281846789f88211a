/*
 * Holds two mutable strings, first and second, which stay null until set; the setters accept any
 * value, including null.
 */
package com.belvovio.viewer.internal.layout7;

final class StringPair2 {
    private String first;
    private String second;

    final String getFirst() {
        return this.first;
    }

    final void setFirst(String first) {
        this.first = first;
    }

    final String getSecond() {
        return this.second;
    }

    final void setSecond(String second) {
        this.second = second;
    }
}
