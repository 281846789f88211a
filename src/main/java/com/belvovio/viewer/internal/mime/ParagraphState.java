/*
 * ParagraphState is a mutable value holding a name, a count, flags, a timestamp, a length, two
 * offsets, three DateTime bounds and a ByteSequence cursor, all public fields. copyTo writes every
 * field into another instance, and copy, clone and Clone all return a fresh instance filled
 * through it. equals and hashCode read the same eleven fields, so instances that compare equal
 * also hash alike.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Value type holding a name, counters, offsets, bounds and a cursor;
 * copied and compared field by field.
 */
class ParagraphState extends CloneableBase {
    public int flags;
    public long startOffset;
    public long endOffset;
    public DateTime topBounds = new DateTime();
    public long timestamp;
    public DateTime leftBounds = new DateTime();
    public long length;
    public DateTime rightBounds = new DateTime();
    public int count;
    public String name;
    public ByteSequence cursor = new ByteSequence();

    public ParagraphState() {
    }

    /**
     * Despite its name, src is the destination: this object's values are written into it, and this
     * object is left unchanged.
     */
    public void copyTo(ParagraphState src) {
        src.name = this.name;
        src.count = this.count;
        src.timestamp = this.timestamp;
        // The three bounds and the cursor are written into objects the destination already holds
        // rather than by sharing references, so its fields must be non-null; the field
        // initializers provide that for any instance built by the constructor.
        this.leftBounds.copyTo(src.leftBounds);
        this.rightBounds.copyTo(src.rightBounds);
        this.topBounds.copyTo(src.topBounds);
        src.length = this.length;
        src.flags = this.flags;
        this.cursor.copyTo(src.cursor);
        src.startOffset = this.startOffset;
        src.endOffset = this.endOffset;
    }

    public ParagraphState copy() {
        ParagraphState dst = new ParagraphState();
        this.copyTo(dst);
        return dst;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isSameState(ParagraphState obj) {
        return ObjectHelper.areEqual(obj.name, this.name) && obj.count == this.count && obj.timestamp == this.timestamp && ObjectHelper.areEqual(obj.leftBounds, this.leftBounds) && ObjectHelper.areEqual(obj.rightBounds, this.rightBounds) && ObjectHelper.areEqual(obj.topBounds, this.topBounds) && obj.length == this.length && obj.flags == this.flags && ObjectHelper.areEqual(obj.cursor, this.cursor) && obj.startOffset == this.startOffset && obj.endOffset == this.endOffset;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + (this.topBounds == null ? 0 : this.topBounds.hashCode());
        // The upper and lower 32 bits of the long are folded together by XOR, so a timestamp of 1L
        // << 32 contributes 1.
        result = prime * result + (int)(this.timestamp ^ this.timestamp >>> 32);
        result = prime * result + (this.cursor == null ? 0 : this.cursor.hashCode());
        result = prime * result + (this.rightBounds == null ? 0 : this.rightBounds.hashCode());
        result = prime * result + this.flags;
        result = prime * result + (int)(this.length ^ this.length >>> 32);
        result = prime * result + (int)(this.startOffset ^ this.startOffset >>> 32);
        result = prime * result + (this.leftBounds == null ? 0 : this.leftBounds.hashCode());
        result = prime * result + (this.name == null ? 0 : this.name.hashCode());
        result = prime * result + (int)(this.endOffset ^ this.endOffset >>> 32);
        result = prime * result + this.count;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals((Object)null, obj)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof ParagraphState)) {
            return false;
        } else {
            return this.isSameState((ParagraphState)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a ParagraphState makes the cast throw ClassCastException before
        // anything is copied.
        this.copyTo((ParagraphState)target);
    }
}
