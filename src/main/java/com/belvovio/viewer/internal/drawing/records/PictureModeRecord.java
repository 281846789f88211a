/*
 * Pairs an int mode with an ArrayBase picture stored by reference. Filled is read from flag 14 and
 * stroked from flag 11 of the flags. Neither state has a backing field.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.support.reflection.ArrayBase;

public class PictureModeRecord extends DrawingRecordBase {
    private int mode;
    private ArrayBase picture;

    public PictureModeRecord(RecordBase header) {
        super(header);
    }

    public final boolean isFilled() {
        return this.isFlagSet(14);
    }

    public final boolean isStroked() {
        return this.isFlagSet(11);
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final ArrayBase getPicture() {
        return this.picture;
    }

    public final void setPicture(ArrayBase value) {
        this.picture = value;
    }
}
