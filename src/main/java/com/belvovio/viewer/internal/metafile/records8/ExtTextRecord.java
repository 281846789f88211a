/*
 * Stores six long-valued position and extent fields plus an image object on top of BaseRecord,
 * with value equality and a hash over all of them. Nothing is validated. Each field is set through
 * its setter and defaults to 0 or null.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;

public class ExtTextRecord extends BaseRecord {
    private long left;
    private long top;
    private long width;
    private long height;
    private long extentX;
    private long extentY;
    /**
     * Image object held alongside the numeric fields; null until set.
     */
    private DibImage size;

    public ExtTextRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final long getLeft() {
        return left;
    }

    public final void setLeft(long value) {
        left = value;
    }

    public final long getTop() {
        return top;
    }

    public final void setTop(long value) {
        top = value;
    }

    public final long getWidth() {
        return width;
    }

    public final void setWidth(long value) {
        width = value;
    }

    public final long getHeight() {
        return height;
    }

    public final void setHeight(long value) {
        height = value;
    }

    public final long getExtentX() {
        return extentX;
    }

    public final void setExtentX(long value) {
        extentX = value;
    }

    public final long getExtentY() {
        return extentY;
    }

    public final void setExtentY(long value) {
        extentY = value;
    }

    public final DibImage getSize() {
        return size;
    }

    public final void setSize(DibImage value) {
        size = value;
    }

    protected final boolean fieldsEqual(ExtTextRecord other) {
        // All six longs must match exactly with ==. The image is compared last, through
        // ObjectUtils.equalsValue.
        return super.recordEquals(other) &&
               this.left == other.left &&
               this.top == other.top &&
               this.width == other.width &&
               this.height == other.height &&
               this.extentX == other.extentX &&
               this.extentY == other.extentY &&
               ObjectUtils.equalsValue(this.size, other.size);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null and true for the same instance. Only an object with a matching
        // type handle reaches the cast.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((ExtTextRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode() * 397;
        // Casting each long to int drops its high 32 bits, so a left value of 2^32 + 7 hashes like
        // 7, while equals still distinguishes the two. Each later field is mixed in by multiplying
        // by 397 before the XOR.
        hashCode = hashCode ^ (int) left;
        hashCode = hashCode * 397 ^ (int) top;
        hashCode = hashCode * 397 ^ (int) width;
        hashCode = hashCode * 397 ^ (int) height;
        hashCode = hashCode * 397 ^ (int) extentX;
        hashCode = hashCode * 397 ^ (int) extentY;
        hashCode = hashCode * 397 ^ (size != null ? size.hashCode() : 0);
        return hashCode;
    }
}
