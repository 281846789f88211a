/*
 * Wraps one mutable int, starting at zero, that can be passed around and changed in place.
 */
package com.belvovio.viewer.internal.shapes;

class IndexHolder {
    int value;

    IndexHolder() {
        value = 0;
    }
}
