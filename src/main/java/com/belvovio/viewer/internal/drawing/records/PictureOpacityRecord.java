/*
 * Holds a float opacity, an int value and an ArrayBase image, all stored as given. The filled and
 * stroked states come from flags 14 and 11.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.support.reflection.ArrayBase;

public class PictureOpacityRecord extends DrawingRecordBase {
    private float opacity;
    private int value;
    private ArrayBase image;

    public PictureOpacityRecord(RecordBase header) {
        super(header);
    }

    public final boolean isFilled() {
        return this.isFlagSet(14);
    }

    public final boolean isStroked() {
        return this.isFlagSet(11);
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(float value) {
        // No bounds are applied, so any float, including NaN, is stored.
        this.opacity = value;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final ArrayBase getImage() {
        return this.image;
    }

    public final void setImage(ArrayBase value) {
        this.image = value;
    }
}
