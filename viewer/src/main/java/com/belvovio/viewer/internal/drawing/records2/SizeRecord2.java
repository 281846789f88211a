/*
 * Adds a float width and height to BitfieldBase; both start at 0, and the setters accept any
 * value, including negatives and NaN.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class SizeRecord2 extends BitfieldBase {
    private float width;
    private float height;

    public SizeRecord2(BaseRecord source) {
        super(source);
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        this.height = value;
    }
}
