/*
 * Holds two corners of a rectangle as signed 16-bit coordinates and converts them to an IntRect
 * given by origin and extent.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class BoundsRecord extends DeepCopyable {
    private short x1;
    private short y1;
    private short x2;
    private short y2;

    public final short getX1() {
        return x1;
    }

    public final void setX1(short value) {
        x1 = value;
    }

    public final short getY1() {
        return y1;
    }

    public final void setY1(short value) {
        y1 = value;
    }

    public final short getX2() {
        return x2;
    }

    public final void setX2(short value) {
        x2 = value;
    }

    public final short getY2() {
        return y2;
    }

    public final void setY2(short value) {
        y2 = value;
    }

    /**
     * Turns the corners into origin plus size; the shorts widen to int before subtracting, so
     * (10,20)-(30,50) gives IntRect(10,20,20,30), and an x2 below x1 yields a negative width.
     */
    public final IntRect toRectangle() {
        return new IntRect(getX1(), getY1(), getX2() - getX1(), getY2() - getY1());
    }
}
