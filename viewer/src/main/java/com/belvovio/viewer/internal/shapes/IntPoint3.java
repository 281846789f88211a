/*
 * Mutable integer point that copyFrom overwrites from another point.
 */
package com.belvovio.viewer.internal.shapes;

class IntPoint3 {
    int x;
    int y;

    /**
     * value must not be null.
     */
    void copyFrom(IntPoint3 value) {
        x = value.x;
        y = value.y;
    }
}
