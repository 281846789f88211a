/*
 * Record carrying one long, the text alignment mode. Its text form, equality and hash each extend
 * the inherited ones with that value.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BarcodeSymbology extends ArrayBase {
    private long textAlignmentMode;

    public BarcodeSymbology(RecordBase sourceRecord) {
        super(sourceRecord);
    }

    public final long getTextAlignmentMode() {
        return this.textAlignmentMode;
    }

    public final void setTextAlignmentMode(long value) {
        this.textAlignmentMode = value;
    }

    @Override
    public String toString() {
        // The inherited text fills the first placeholder and the boxed mode fills the second, so
        // the mode is appended after the base description.
        return StringUtil.format("{0}, TextAlignmentMode: {1}", new Object[]{super.toString(), Long.valueOf(getTextAlignmentMode())});
    }

    protected final boolean fieldsEqual(BarcodeSymbology other) {
        return super.fieldsEqual(other) && this.textAlignmentMode == other.textAlignmentMode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The runtime types must match exactly, so a subclass instance is never equal; the cast
        // below relies on this check.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((BarcodeSymbology) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the low 32 bits of the mode reach the hash, so two modes that differ only above bit
        // 31 produce the same value.
        result = (result * 397) ^ ((int) this.textAlignmentMode);
        return result;
    }
}
