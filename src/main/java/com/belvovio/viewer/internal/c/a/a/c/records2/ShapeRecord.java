/*
 * Shape entry holding a position (left, top), an angle, a depth and a stroke array, each stored
 * without checks. A visibility flag is read from bit 14 of the extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class ShapeRecord extends ObjectRecordBase {
    private int left;
    private int top;
    private float angle;
    private int depth;
    private SystemArray stroke;

    public ShapeRecord(FormatBase context) {
        super(context);
    }

    public final boolean isVisible() {
        return this.testBit(14);
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void setAngle(float value) {
        // No range is imposed, so values such as 720 or -90 are kept exactly as given, without
        // being wrapped into one turn.
        this.angle = value;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final SystemArray getStroke() {
        return this.stroke;
    }

    public final void setStroke(SystemArray stroke) {
        // Keeps the caller's reference, so edits to the passed array show through getStroke.
        this.stroke = stroke;
    }
}
