/*
 * Record holding several signed byte and short header fields plus a Matrix2 font and an
 * IntArrayRecord paint. Each field is assigned through a setter that has no matching getter in
 * this class. isEnabled reads bit 0 of the inherited flags on each call.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2;
import com.belvovio.viewer.internal.c.a.t.b.model.IntArrayRecord;

public class HeaderRecord extends BaseRecord {

    public HeaderRecord(StyleBase linker) {
        super(linker);
    }

    public final boolean isEnabled() {
        // Tests bit 0, the lowest flag bit, whereas the other records in this package test higher
        // bits.
        return hasFlag(0);
    }

    /**
     * The byte fields are signed in Java, so each holds a value from -128 to 127.
     */
    private byte kind;

    public final void setKind(byte value) {
        kind = value;
    }

    private byte style;

    public final void setStyle(byte value) {
        style = value;
    }

    private byte weight;

    public final void setWeight(byte value) {
        weight = value;
    }

    private byte align;

    public final void setAlign(byte value) {
        align = value;
    }

    /**
     * The short fields are signed, so each holds a value from -32768 to 32767.
     */
    private short left;

    public final void setLeft(short value) {
        left = value;
    }

    private short top;

    public final void setTop(short value) {
        top = value;
    }

    private short right;

    public final void setRight(short value) {
        right = value;
    }

    private byte depth;

    public final void setDepth(byte value) {
        depth = value;
    }

    private byte count;

    public final void setCount(byte value) {
        count = value;
    }

    private Matrix2 font;

    /**
     * Stored by reference, so the caller's Matrix2 is shared rather than copied in the way the
     * RectangleF2 setters use copyTo.
     */
    public final void setFont(Matrix2 value) {
        font = value;
    }

    private IntArrayRecord paint;

    public final void setPaint(IntArrayRecord value) {
        paint = value;
    }
}
