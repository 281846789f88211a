/*
 * Integer x and y coordinate pair. PolyRecord stores arrays of these as its parts.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class PointPairRecord extends BaseRecord {

    private int x;


    public final int getX() {
        return this.x;
    }

    public final void setX(int value) {
        this.x = value;
    }

    private int y;


    public final int getY() {
        return this.y;
    }

    public final void setY(int value) {
        this.y = value;
    }

}
