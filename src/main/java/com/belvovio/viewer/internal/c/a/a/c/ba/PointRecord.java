/*
 * Float x and y coordinates plus an integer flag that can only be set. BrushRecord holds one of
 * these as its point.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class PointRecord extends BaseRecord {
    private float x;

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }


    private float y;

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }



    private int flag;
    public final void setFlag(int value) {
        this.flag = value;
    }

}
