/*
 * Mutable x and y coordinates bound to the DoubleValueHandle given at construction.
 */
package com.belvovio.viewer.internal.shapes3;

class Position2 {
    public final DoubleValueHandle owner;
    public double x;
    public double y;

    public Position2(DoubleValueHandle owner) {
        this.owner = owner;
    }
}
