/*
 * Pairs an int index with an ArrayBase picture, both stored exactly as passed. The filled state is
 * read from flag 14 of the flags, with no field behind it.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.support.reflection.ArrayBase;

public class FilledPictureRecord extends DrawingRecordBase {
    private int index;
    private ArrayBase picture;

    public FilledPictureRecord(RecordBase header) {
        super(header);
    }

    public final boolean isFilled() {
        return this.isFlagSet(14);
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
