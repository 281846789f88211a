/*
 * Image entry that combines four flag bits from the extended flags with a row count, a scale, a
 * format and an image array. The row count, scale, format and array are stored and returned
 * without checks.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class ImageRecord extends ObjectRecordBase {
    private int rows;
    private float scale;
    private int format;
    private SystemArray image;

    public ImageRecord(FormatBase context) {
        super(context);
    }

    public final boolean isPrimary() {
        return this.testBit(15);
    }

    public final boolean isVisible() {
        return this.testBit(14);
    }

    public final boolean isLocked() {
        return this.testBit(13);
    }

    /**
     * Bit 12 is not read; bits 15, 14, 13 and 11 are tested independently, so isVisible and
     * isHidden can both be true at once.
     */
    public final boolean isHidden() {
        return this.testBit(11);
    }

    public final int getRows() {
        return this.rows;
    }

    public final void setRows(int value) {
        this.rows = value;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    public final int getFormat() {
        return this.format;
    }

    public final void setFormat(int value) {
        this.format = value;
    }

    public final SystemArray getImage() {
        return this.image;
    }

    public final void setImage(SystemArray value) {
        // Keeps the caller's reference, so this record shares the array with whoever built it.
        this.image = value;
    }
}
