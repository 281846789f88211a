/*
 * Holds placement data for an ArrayBase bitmap: a float scale, integer left and top, and an int
 * rotation, each stored as given with no range check. Visibility is read from flag 14 of the flags
 * rather than kept in a field.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.support.reflection.ArrayBase;

public class PictureTransformRecord extends DrawingRecordBase {
    private float scale;
    private int left;
    private int top;
    private int rotation;
    private ArrayBase bitmap;

    public PictureTransformRecord(RecordBase header) {
        super(header);
    }

    public final boolean isVisible() {
        return this.isFlagSet(14);
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int value) {
        // Unlike RotationRecord.setAngle, no bounds are applied here, so any int is stored.
        this.rotation = value;
    }

    public final ArrayBase getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(ArrayBase value) {
        this.bitmap = value;
    }
}
