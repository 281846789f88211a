/*
 * Holds a left and top position as floats and reads flag bit 13 as relative. RadiusRecord reads
 * that same bit as rounded.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class RectRecord2 extends ParamBase {
    /**
     * Only this origin is stored; this record has no width or height.
     */
    private float left;
    private float top;

    public RectRecord2(BaseRecord source) {
        super(source);
    }

    public boolean isRelative() {
        return this.isFlagSet(13);
    }

    public float getLeft() {
        return this.left;
    }

    public void setLeft(float value) {
        this.left = value;
    }

    public float getTop() {
        return this.top;
    }

    public void setTop(float value) {
        this.top = value;
    }
}
