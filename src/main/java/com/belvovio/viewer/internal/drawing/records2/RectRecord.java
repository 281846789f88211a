/*
 * Holds one integer value, a rectangle created at construction, and flags 15 and 14.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class RectRecord extends CommandBase {
    private int value;
    private RectangleF2 rect;

    public RectRecord(BaseRecord header) {
        super(header);
        rect = new RectangleF2();
    }

    public boolean hasFlag() {
        return isFlagSet(15);
    }

    public boolean isEnabled() {
        return isFlagSet(14);
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public RectangleF2 getRect() {
        // Returns the stored instance; copyRectTo calls copyTo on dest with it as the argument.
        return rect;
    }

    public void copyRectTo(RectangleF2 dest) {
        dest.copyTo(rect);
    }
}
