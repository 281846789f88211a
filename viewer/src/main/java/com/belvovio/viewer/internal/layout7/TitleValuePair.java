/*
 * Mutable name and value string pair, both null until they are set.
 */
package com.belvovio.viewer.internal.layout7;

class TitleValuePair {
    private String name;
    private String value;

    final String getName() {
        return name;
    }

    final void setName(String s) {
        name = s;
    }

    final String getValue() {
        return value;
    }

    final void setValue(String s) {
        value = s;
    }
}
