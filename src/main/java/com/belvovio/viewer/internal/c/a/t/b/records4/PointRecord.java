/*
 * Record holding a float x and y coordinate, with isFlagged reading flag bit 13.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public class PointRecord extends BaseRecord {
    public PointRecord(StyleBase sheet) {
        super(sheet);
    }

    public final boolean isFlagged() {
        // Evaluated through the inherited hasFlag on each call; the coordinates do not depend on
        // it.
        return hasFlag(13);
    }

    private float x;

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    private float y;

    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }
}
