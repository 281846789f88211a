/*
 * Holds sixteen int fields of block reconstruction data and gives them value semantics. copyTo
 * moves every field, and copy, Clone and CloneTo build on it. equals and hashCode both read all
 * sixteen fields, so equal objects hash alike.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

/**
 * Reconstruction info
 */
public class ModeInfo extends DeepCloneable {
    /**
     * Fields are package-private and mutable, so changing one while the object is a hash key
     * alters hashCode and strands the entry.
     */
    int segmentId;
    int refFrame;
    int yMode;
    int uvMode;
    int skip;
    int partition;
    int txSize;
    int interpFilter;
    int mvRow;
    int mvColumn;
    int subMode;
    int eobCount;
    int context;
    int depth;
    int bitDepth;
    int flags;

    /**
     * Overwrites all sixteen fields of target, which must be non-null; every field is primitive,
     * so nothing is shared afterwards.
     */
    public void copyTo(ModeInfo target) {
        target.segmentId = this.segmentId;
        target.refFrame = this.refFrame;
        target.yMode = this.yMode;
        target.uvMode = this.uvMode;
        target.skip = this.skip;
        target.partition = this.partition;
        target.txSize = this.txSize;
        target.interpFilter = this.interpFilter;
        target.mvRow = this.mvRow;
        target.mvColumn = this.mvColumn;
        target.subMode = this.subMode;
        target.eobCount = this.eobCount;
        target.context = this.context;
        target.depth = this.depth;
        target.bitDepth = this.bitDepth;
        target.flags = this.flags;
    }

    public ModeInfo copy() {
        ModeInfo copy = new ModeInfo();
        this.copyTo(copy);
        return copy;
    }

    /**
     * Compares every field once equals has established that other is a ModeInfo.
     */
    private boolean matches(ModeInfo other) {
        return (other.segmentId == this.segmentId && other.refFrame == this.refFrame
                && other.yMode == this.yMode
                && other.uvMode == this.uvMode
                && other.skip == this.skip
                && other.partition == this.partition
                && other.txSize == this.txSize
                && other.interpFilter == this.interpFilter
                && other.mvRow == this.mvRow
                && other.mvColumn == this.mvColumn
                && other.subMode == this.subMode
                && other.eobCount == this.eobCount
                && other.context == this.context
                && other.depth == this.depth
                && other.bitDepth == this.bitDepth
                && other.flags == this.flags);
    }

    @Override
    public int hashCode() {
        // XOR ignores field order and cancels equal values: yMode=1, uvMode=2 and yMode=2,
        // uvMode=1 both give 3. Such collisions are then told apart by equals.
        return segmentId ^ refFrame ^ yMode ^ uvMode ^ skip ^ partition
                ^ txSize ^ interpFilter ^ mvRow ^ mvColumn ^ subMode ^ eobCount
                ^ context ^ depth ^ bitDepth ^ flags;
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeNames.referenceEquals(null, obj)) {
            return false;
        }
        if (TypeNames.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof also admits subclasses, which are then compared on the ModeInfo fields alone.
        if (!(obj instanceof ModeInfo)) {
            return false;
        }
        return this.matches((ModeInfo) obj);
    }

    /**
     * Calls left.equals, so a null left throws NullPointerException.
     */
    public static boolean equal(ModeInfo left, ModeInfo right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Casts obj, so a non-ModeInfo throws ClassCastException and a null reaches copyTo and throws
     * NullPointerException.
     */
    @Override
    public void CloneTo(Object obj) {
        this.copyTo((ModeInfo) obj);
    }
}
