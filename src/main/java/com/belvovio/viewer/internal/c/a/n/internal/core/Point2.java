/*
 * A mutable integer point whose copies are made field by field. A caller that receives a copy
 * cannot change the original through it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class Point2 extends CloneBase {
    /**
     * Every call returns a new copy, so changing it through setX, setY or offset changes no
     * other caller's point.
     */
    public static Point2 getEmpty() {
        return EMPTY.copy();
    }

    private int x;

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    private int y;

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    /**
     * Shifts this point in place by the coordinates of p; p itself is left unchanged.
     */
    public void offset(Point2 p) {
        offset(p.getX(), p.getY());
    }

    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2)) {
            return false;
        }
        Point2 comp = ((Point2) obj).copy();
        return (comp.getX() == getX()) && (comp.getY() == getY());
    }

    @Override
    public int hashCode() {
        // XOR of the coordinates, so swapped points such as (1,2) and (2,1) both hash to 3, while
        // equals still tells them apart.
        return x ^ y;
    }

    @Override
    public String toString() {
        return StringUtils.format(CultureInfo2.getInvariant(), "{{X={0}, Y={1}}}", x, y);
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2() {
    }

    /**
     * A shared (0,0) template; only copies of it leave the class, through getEmpty.
     */
    private static final Point2 EMPTY = new Point2();

    public void copyTo(Point2 destination) {
        destination.x = this.x;
        destination.y = this.y;
    }

    public Point2 copy() {
        Point2 destination = new Point2();
        this.copyTo(destination);
        return destination;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
