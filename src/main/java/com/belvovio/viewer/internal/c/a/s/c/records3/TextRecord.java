package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;

/**
 * Text draw record
 */

public class TextRecord extends AbstractRecord {

    /**
     * Record type
     */
    private int type;

    public final int getType11() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Gets length
     */
    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     * Gets offset
     */
    private int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Bounding Rectangle
     */
    private RectangleF2 bounds;

    public final RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Text
     */
    private String name;

    public final String getName() {
        return name;
    }

    /**
     * Initializes a new instance of the TextRecord class.
     *
     * @param rec Base record
     */
    public TextRecord(RecordBase rec) {
        super(rec);
        // The bounds instance is created once here and the field is never reassigned, so a
        // reference from getBounds stays the one in use.
        bounds = new RectangleF2();
    }

    /**
     * Drawing record predicate
     */
    public final boolean isEnabled() {
        // Bit 15 is the top bit of the 16-bit flags (mask 0x8000). It is set exactly when the
        // flags value is negative.
        return hasFlag(15);
    }

    /**
     * Copies the given rectangle into the bounds of the object
     */
    public final void setBounds(RectangleF2 rect) {
        // The passed rectangle is not kept; only the instance made in the constructor is stored. A
        // null rect throws NullPointerException.
        rect.copyTo(bounds);
    }

    /**
     * Sets text
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     * Sets binary data
     */
    public final void setData(byte[] value) {
        // The array is stored by reference and is not copied.
        data = value;
    }

    /**
     * Binary Data
     */
    private byte[] data;

}
