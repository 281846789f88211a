/*
 * An integer point; the two-argument constructor takes y first, so new Point2(3, 5) has x 5 and y
 * 3.
 */
package com.belvovio.viewer.internal.shapes;

class Point2 {
    static Point2 ORIGIN = new Point2(0, 0);

    int x;
    int y;

    Point2() {
    }

    Point2(int y, int x) {
        this.y = y;
        this.x = x;
    }
}
