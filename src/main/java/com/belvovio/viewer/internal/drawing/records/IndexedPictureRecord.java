/*
 * Pairs an int index with an ArrayBase picture and reads three states from the flags: filled from
 * flag 14, closed from flag 13 and stroked from flag 11. None of these states has a backing field,
 * so they change only when the flags change.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.support.reflection.ArrayBase;

public class IndexedPictureRecord extends DrawingRecordBase {
    private int index;
    private ArrayBase picture;

    public IndexedPictureRecord(RecordBase header) {
        super(header);
    }

    public final boolean isFilled() {
        return this.isFlagSet(14);
    }

    public final boolean isStroked() {
        return this.isFlagSet(11);
    }

    public final boolean isClosed() {
        return this.isFlagSet(13);
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final ArrayBase getPicture() {
        return this.picture;
    }

    public final void setPicture(ArrayBase value) {
        this.picture = value;
    }
}
