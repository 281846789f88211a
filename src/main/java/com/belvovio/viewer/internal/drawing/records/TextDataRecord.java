/*
 * Holds a text string with its integer position and size, a Cursor matrix and a raw byte array,
 * with bold read from flag 15. The matrix is filled in place through cloneTo and returned as the
 * same instance. The string and byte array are stored by reference.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;

public class TextDataRecord extends DrawingRecordBase {
    private int x;
    private int y;
    private int size;
    private Cursor matrix = new Cursor();
    private String text;
    private byte[] data;

    public TextDataRecord(RecordBase header) {
        super(header);
    }

    public final boolean isBold() {
        return this.isFlagSet(15);
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int value) {
        this.x = value;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int value) {
        this.y = value;
    }

    public final int getSize5() {
        // Pairs with setSize below; the two accessors have different names but share the size
        // field.
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final Cursor getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(Cursor value) {
        value.cloneTo(this.matrix);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }
}
