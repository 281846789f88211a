/*
 * Holds an x and y float pair that getters can read back, and an integer kind that can only be
 * set.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class GeometryBlock extends Record {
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

    private int kind;

    public final void setKind(int value) {
        this.kind = value;
    }
}
