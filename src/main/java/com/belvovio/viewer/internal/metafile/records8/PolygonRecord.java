/*
 * Holds an index, a count, an offset and an array of RgbColor entries named points on top of
 * AbstractRecord2, with equality and hashing over all four. The count is stored separately from
 * the array, and nothing here keeps it equal to the array length.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.RgbColor;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class PolygonRecord extends AbstractRecord2 {
    private long index;

    private long count;

    private long offset;

    private RgbColor[] points;

    public PolygonRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        index = value;
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    /**
     * Returns the stored array itself, so a caller that modifies its elements changes this record
     * and its hash.
     */
    public final RgbColor[] getPoints() {
        return points;
    }

    public final void setPoints(RgbColor[] value) {
        points = value;
    }

    protected final boolean fieldsEqual(PolygonRecord other) {
        // Scalar fields are compared with ==, while the arrays go through
        // GeometryHelper.arraysEqual rather than reference comparison.
        return super.recordEquals(other) &&
               this.index == other.index &&
               this.count == other.count &&
               this.offset == other.offset &&
               GeometryHelper.arraysEqual(this.points, other.points);
    }


    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) return false;
        return fieldsEqual((PolygonRecord) obj);
    }


    @Override
    public int hashCode() {
        int hashCode = super.hashCode() * 397;
        hashCode = hashCode ^ ((int) index);
        hashCode = hashCode * 397 ^ (int) count;
        // The long fields are cut to their low 32 bits before being mixed in.
        hashCode = hashCode * 397 ^ (int) offset;

        // The array is hashed through SystemArray.wrap, and a null array adds 0.
        hashCode = hashCode * 397 ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
        return hashCode;
    }
}
