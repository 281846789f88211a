package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Mode and ratio are ints with no range check. The curve is null until set and is returned as the
 * stored object.
 */
public final class Blend extends ArchiveException {
    /**
     Gets or sets a mode

     */
    private int mode;

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    /**
     Gets or sets a ratio

     */
    private int ratio;

    public final int getRatio() {
        return ratio;
    }

    public final void setRatio(int value) {
        ratio = value;
    }

    /**
     Gets or sets a curve

     */
    private PenObject curve;

    public final PenObject getCurve() {
        return curve;
    }

    public final void setCurve(PenObject value) {
        curve = value;
    }
}
