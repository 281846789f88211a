/*
 * Holds horizontal and vertical float scale factors plus an int mode on a TableRecordBase record,
 * with plain accessors that perform no checks; a zero scale or any mode value is stored unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class ScaleRecord extends TableRecordBase {
    private float scaleX;
    private float scaleY;
    private int mode;

    public float getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(float Template) {
        this.scaleX = Template;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(float Template) {
        this.scaleY = Template;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int Template) {
        this.mode = Template;
    }
}
