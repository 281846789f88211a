package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.bytes.RectangleF2;

/**
 * Stroke settings stored as given. Width, miter limit and dash offset are ints with no range
 * check, and cap and join accept any value.
 */
public final class StrokeRecord extends ArchiveException {
    /**
     Gets or sets the flags

     */
    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     Gets or sets a stroke width

     */
    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /**
     Gets or sets the path

     */
    private Path2 path;

    /**
     * Null until setPath is called. The stored object is returned, not a copy.
     */
    public final Path2 getPath() {
        return path;
    }

    public final void setPath(Path2 value) {
        path = value;
    }

    /**
     Gets or sets the dashes

     */
    private RectangleF2 dashes = new RectangleF2();

    /**
     * Returns the stored instance, so changes made by the caller show in this record.
     */
    public final RectangleF2 getDashes() {
        return dashes;
    }

    /**
     * The field keeps its instance, which value.copyTo receives as target. A null value throws
     * NullPointerException.
     */
    public final void copyDashesTo(RectangleF2 value) {
        value.copyTo(dashes);
    }

    /**
     Gets or sets a cap style

     */
    private int cap;

    public final int getCap() {
        return cap;
    }

    public final void setCap(int value) {
        cap = value;
    }

    /**
     Gets or sets a join style

     */
    private int join;

    public final int getJoin() {
        return join;
    }

    public final void setJoin(int value) {
        join = value;
    }

    /**
     Gets or sets a miter limit

     */
    private int miterLimit;

    public final int getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(int value) {
        miterLimit = value;
    }

    /**
     Gets or sets a dash offset

     */
    private int dashOffset;

    public final int getDashOffset() {
        return dashOffset;
    }

    public final void setDashOffset(int value) {
        dashOffset = value;
    }
}
