/*
 * Holds a point's coordinates as Object. The getters return the int value only for Integer
 * instances and 0 otherwise, including null, and copyFrom copies the references.
 */
package com.belvovio.viewer.internal.shapes;

public class Point3 {
    Object x;
    Object y;

    Point3() {
    }

    Point3(Object x, Object y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        if (x instanceof Integer) {
            return ((Integer) x).intValue();
        }
        return 0;
    }

    public int getY() {
        if (y instanceof Integer) {
            return ((Integer) y).intValue();
        }
        return 0;
    }

    void copyFrom(Point3 point) {
        x = point.x;
        y = point.y;
    }

}
