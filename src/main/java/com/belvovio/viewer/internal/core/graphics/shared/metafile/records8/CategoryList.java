/*
 * Indexed record holding a rectangle box, a long index and an array of Point2 values. Equality
 * checks the inherited fields first, then the box by value, then the index, then the point arrays
 * through GeometryHelper.arraysEqual. hashCode mixes the same three fields, in the same order,
 * using the multiply-by-397-and-XOR pattern.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.core.graphics.shared.metafile.records4.Rect2;

public class CategoryList extends CoordinateIndexer {
    private Rect2 box;
    private long index;
    private Point2[] points;

    public CategoryList(RecordBase sourceRecord) {
        super(sourceRecord);
    }

    public final Rect2 getBox() {
        return this.box;
    }

    public final void setBox(Rect2 value) {
        this.box = value;
    }

    public final long getIndex() {
        return this.index;
    }

    public final void setIndex(long value) {
        this.index = value;
    }

    public final Point2[] getPoints() {
        return this.points;
    }

    /**
     * The array is stored as given, with no copy, so later changes the caller makes to it show up
     * in equals and hashCode.
     */
    public final void setPoints(Point2[] value) {
        this.points = value;
    }

    protected final boolean fieldsEqual(CategoryList other) {
        return super.fieldsEqual(other) && ObjectUtils.equalsValue(this.box, other.box) &&
                this.index == other.index
                && GeometryHelper.arraysEqual(this.points, other.points);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The runtime types must match exactly, so the cast below is only reached for another
        // CategoryList.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((CategoryList) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ ((this.box != null) ? this.box.hashCode() : 0);
        // The cast keeps only the low 32 bits of the index, so 4294967296 hashes like 0.
        result = (result * 397) ^ ((int) this.index);
        // A null array contributes 0; otherwise the array is wrapped by SystemArray and the
        // wrapper's hash is mixed in.
        result = (result * 397) ^ ((this.points != null) ? SystemArray.wrap(this.points).hashCode() : 0);
        return result;
    }
}
