/*
 * Holds an integer position, a Cursor matrix, a count and an ArrayBase picture. The filled, closed
 * and stroked states are read from flags 14, 13 and 11. The matrix passes through deepClone on
 * both read and write, while the picture is stored and returned by reference.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.support.reflection.ArrayBase;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;

public class PicturePathRecord extends DrawingRecordBase {
    private int x;
    private int y;
    private Cursor matrix = new Cursor();
    private int count;
    private ArrayBase picture;

    public PicturePathRecord(RecordBase header) {
        super(header);
    }

    public final boolean isFilled() {
        return this.isFlagSet(14);
    }

    public final boolean isClosed() {
        return this.isFlagSet(13);
    }

    public final boolean isStroked() {
        return this.isFlagSet(11);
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

    public final Cursor getMatrix() {
        // Hands out matrix.deepClone() rather than the field itself, unlike sibling records whose
        // getters return their cloneTo-filled instance. setMatrix(null) throws
        // NullPointerException.
        return this.matrix.deepClone();
    }

    public final void setMatrix(Cursor value) {
        this.matrix = value.deepClone();
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final ArrayBase getPicture() {
        return this.picture;
    }

    public final void setPicture(ArrayBase value) {
        this.picture = value;
    }
}
