/*
 * Holds a start time, offset, byte data, an index array, an RgbColor slot array and a step size on
 * top of GradientSpec, with value equality over all of them. It can be built from a DocumentObject
 * or an EmfMetafile, each passed straight to the matching GradientSpec constructor. setIndices is
 * the one setter with a side effect: replacing the index array drops the slots.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.RgbColor;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class Buffer2 extends GradientSpec {
    public Buffer2(DocumentObject document) {
        super(document);
    }

    public Buffer2(EmfMetafile metafile) {
        super(metafile);
    }

    private long startTime;

    private long offset;

    private byte[] data;

    private int[] indices;

    private RgbColor[] slots;

    private long stepSize;

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long value) {
        startTime = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final int[] getIndices() {
        return indices;
    }

    // A different index array invalidates the derived slots.
    public final void setIndices(int[] value) {
        // The test is by reference: passing the same array again, even after editing its contents
        // in place, keeps slots, while a new array with identical contents clears them. Because
        // slots feed equalsFields and hashCode, clearing them can change both results.
        if (indices != value) {
            slots = null;
        }

        indices = value;
    }

    public final long getStepSize() {
        return stepSize;
    }

    public final void setStepSize(long value) {
        stepSize = value;
    }
    // method
    // Description: Compares the specified instance with a Buffer2 instance for equality

    protected final boolean equalsFields(Buffer2 other) {
        // Arrays are compared through GeometryHelper helpers, one per element type, rather than by
        // reference; keep hashCode's SystemArray.wrap hashing in step with them.
        return super.equalsBase(other) && startTime == other.startTime && offset == other.offset &&
                GeometryHelper.bytesEqual(data, other.data) &&
                GeometryHelper.intsEqual(this.indices, other.indices) &&
                GeometryHelper.arraysEqual(slots, other.slots) && stepSize == other.stepSize;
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

        return this.equalsFields((Buffer2) obj);
    }
    // method
    // Description: Hashes the specified instance

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // startTime, offset and stepSize are longs cut to their low 32 bits by the cast, so a
        // value of 4294967296 hashes like 0.
        result = result * 397 ^ ((int) this.startTime);
        result = result * 397 ^ ((int) this.offset);
        result = result * 397 ^ (this.data != null ? SystemArray.wrap(this.data).hashCode() : 0);
        result = result * 397 ^ (this.indices != null ? SystemArray.wrap(this.indices).hashCode() : 0);
        result = result * 397 ^ (this.slots != null ? SystemArray.wrap(this.slots).hashCode() : 0);
        result = result * 397 ^ ((int) this.stepSize);
        return result;
    }


}
