/*
 * Holds one red, green and blue triple; copyFrom overwrites all three, and isSameAs is true only
 * when all three match.
 */
package com.belvovio.viewer.internal.shapes;

class ColorValue {
    int red;
    int green;
    int blue;

    void copyFrom(ColorValue other) {
        this.red = other.red;
        this.green = other.green;
        this.blue = other.blue;
    }

    boolean isSameAs(ColorValue other) {
        return this.red != other.red ? false : (this.green != other.green ? false : this.blue == other.blue);
    }
}
