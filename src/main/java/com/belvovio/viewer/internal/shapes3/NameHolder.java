/*
 * Wraps a single name string that is supplied when the holder is constructed.
 */
package com.belvovio.viewer.internal.shapes3;

class NameHolder {
    private String name;

    NameHolder(String name) {
        this.name = name;
    }
}
