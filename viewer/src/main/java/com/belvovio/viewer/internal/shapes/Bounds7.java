/*
 * Holds integer left, top, right and bottom edges plus a state value, all of which copyFrom copies
 * from another instance.
 */
package com.belvovio.viewer.internal.shapes;

class Bounds7
{
    int left;
    int top;
    int right;
    int bottom;
    int state = 0;

    void copyFrom(Bounds7 bounds)
    {
        left = bounds.left;
        top = bounds.top;
        right = bounds.right;
        bottom = bounds.bottom;
        state = bounds.state;
    }
}
