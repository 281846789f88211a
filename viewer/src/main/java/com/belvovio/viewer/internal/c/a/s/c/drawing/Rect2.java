/*
 * Element2 with float x and y coordinates and an integer depth; depth can be set but not read
 * through this class, and no bounds apply to any of them.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class Rect2 extends Element2 {
    private float x;
    private float y;
    private int depth;

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }
}
