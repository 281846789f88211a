/*
 * Holds four integer edges and a count, and the constructor sets the count to zero.
 */
package com.belvovio.viewer.internal.visio;

class IntBounds {

    int left;
    int top;
    int right;
    int bottom;
    int count;

    public IntBounds() {
        this.count = 0;
    }
}
