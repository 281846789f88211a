/*
 * BaseElement record holding a float ratio, three int coordinates and a BaseArray target.
 * isExtended reads flag bit 14. Every field is a plain settable value with no validation.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public class MatrixRecord extends BaseElement {

    public MatrixRecord(StyleBase sheet) {
        super(sheet);
    }

    /**
     * Evaluated through the inherited hasFlag on each call, so it reflects flags set after
     * construction.
     */
    public final boolean isExtended() {
        return hasFlag(14);
    }

    private float ratio;

    public final float getRatio() {
        return ratio;
    }

    public final void setRatio(float value) {
        ratio = value;
    }

    private int x;

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    private int y;

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    private int z;

    public final int getZ() {
        return z;
    }

    public final void setZ(int value) {
        z = value;
    }

    /**
     * Held by reference, so changes made through the caller's BaseArray are visible through
     * getTarget.
     */
    private BaseArray target;

    public final BaseArray getTarget() {
        return target;
    }

    public final void setTarget(BaseArray value) {
        target = value;
    }
}
