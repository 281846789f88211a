/*
 * Mutable integer x and y pair; the no-argument constructor leaves both at zero.
 */
package com.belvovio.viewer.internal.shapes;

class IntPoint {
    int xPos;
    int yPos;

    IntPoint(int x, int y) {
        xPos = x;
        yPos = y;
    }

    IntPoint() {

    }
}
