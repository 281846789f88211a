/*
 * Holds a bounded record's reference rectangle, offset, span, a long index array and Point16
 * children, and gives the record value equality. equals rejects null, accepts the same reference,
 * rejects a differing type handle, then defers to equalsFields; hashCode folds base state and the
 * same fields. Both arrays are stored and handed out as the same references, so a caller editing
 * them changes the record's equality and hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class Sequence extends BoundedRecord {
    public Sequence(DocumentObject document) {
        super(document);
    }

    private Rect2 reference;

    private long offset;

    private long span;

    private long[] indices;

    private Point16[] children;

    public final Rect2 getReference() {
        return reference;
    }

    public final void setReference(Rect2 value) {
        reference = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final long getSpan() {
        return span;
    }

    public final void setSpan(long value) {
        span = value;
    }

    public final long[] getIndices() {
        return indices;
    }

    public final void setIndices(long[] value) {
        indices = value;
    }

    public final Point16[] getChildren() {
        return children;
    }

    public final void setChildren(Point16[] value) {
        children = value;
    }
    // method
    // Description: Compares the specific instance with a Sequence instance for equality

    protected final boolean equalsFields(Sequence other) {
        // indices and children use GeometryHelper.longsEqual and arraysEqual, not ==, while
        // hashCode wraps them with SystemArray; any new field belongs in both places.
        return super.equalsBase(other) && ObjectUtils.equalsValue(reference, other.reference) &&
                offset == other.offset && span == other.span &&
                GeometryHelper.longsEqual(indices, other.indices) &&
                GeometryHelper.arraysEqual(children, other.children);
    }
    // method
    // Description: Compares the specific instance with another object for equality

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        // Only reached after the type-handle check above, for a non-null object distinct from this
        // one.
        return this.equalsFields((Sequence) obj);
    }
    // method
    // Description: Gets the hash code

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 397 ^ (this.reference != null ? this.reference.hashCode() : 0);
        // Each step is (result * 397) ^ field; the (int) cast on offset and span drops their upper
        // 32 bits, so a span of 4294967296 hashes like 0. Null arrays add 0.
        result = result * 397 ^ ((int) this.offset);
        result = result * 397 ^ ((int) this.span);
        result = result * 397 ^ (this.indices != null ? SystemArray.wrap(this.indices).hashCode() : 0);
        result = result * 397 ^ (this.children != null ? SystemArray.wrap(this.children).hashCode() : 0);
        return result;
    }


}
