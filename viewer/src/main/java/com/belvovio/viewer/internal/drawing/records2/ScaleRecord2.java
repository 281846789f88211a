/*
 * Adds a float scale and reads the flags' low byte as a mode.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class ScaleRecord2 extends ParamBase {
    private float scale;

    public ScaleRecord2(BaseRecord source) {
        super(source);
    }

    public int getMode() {
        // The low byte is signed, so a byte of 0x80 or more comes back negative; for example, 0xFF
        // gives -1.
        return this.getLowByte();
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }
}
