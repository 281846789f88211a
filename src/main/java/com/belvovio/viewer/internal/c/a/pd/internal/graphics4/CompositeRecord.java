/*
 * Pairs a Matrix2 header with a BrushRef array and exposes the first two entries, passed through
 * TypeHelper.cast to pen or brush types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public final class CompositeRecord extends TableRecordBase {
    private Matrix2 header;

    private BrushRef[] entries;

    /**
     * Ctor.
     */
    public CompositeRecord() {
    }

    public Matrix2 getHeader() {
        return this.header;
    }

    public void setHeader(Matrix2 Template) {
        this.header = Template;
    }

    public BrushRef[] getEntries() {
        return this.entries;
    }

    public void setEntries(BrushRef[] Template) {
        this.entries = Template;
    }

    /**
     * Null entries give null; otherwise index 0 is read, so an array that has been set needs at
     * least one element.
     */
    public PenObject getFirstEntryA() {
        return (this.entries != null) ? TypeHelper.cast(this.getEntries()[0], PenObject.class) : null;
    }

    /**
     * A one-element array yields null, since index 1 is read only when the length exceeds one.
     */
    public BrushObject getSecondEntry() {
        return ((this.entries != null) && (this.entries.length > 1)) ? TypeHelper.cast(this.getEntries()[1], BrushObject.class) : null;
    }

    public BrushObject getFirstEntryB() {
        return (this.entries != null) ? TypeHelper.cast(this.getEntries()[0], BrushObject.class) : null;
    }
}
