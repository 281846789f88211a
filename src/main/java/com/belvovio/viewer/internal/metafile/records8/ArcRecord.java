/*
 * Holds an arc-style record: a bounding rectangle plus start and end points, added on top of the
 * fields of BoundedRecord. The three fields are filled only through the setters after
 * construction, so they stay null until a reader sets them. toString, equals and hashCode each
 * extend the superclass version and accept null for any of the three fields.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ArcRecord extends BoundedRecord {
    private Rect2 box;
    private Point2 start;
    private Point2 end;

    public ArcRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final Rect2 getBox() {
        return box;
    }

    public final void setBox(Rect2 value) {
        box = value;
    }

    public final Point2 getStart() {
        return start;
    }

    public final void setStart(Point2 value) {
        start = value;
    }

    public final Point2 getEnd() {
        return end;
    }

    public final void setEnd(Point2 value) {
        end = value;
    }

    @Override public String toString() {
        return StringUtil.format("{0}, Box: {1}, Start: {2}, End: {3}", super.toString(), getBox(), getStart(), getEnd());
    }

    /**
     * Superclass state is checked first through recordEquals, so a mismatch there ends the
     * comparison before any field is compared. Each reference field then goes through
     * ObjectUtils.equalsValue.
     */
    protected final boolean fieldsEqual(ArcRecord other) {
        return super.recordEquals(other) &&
               ObjectUtils.equalsValue(this.box, other.box) &&
               ObjectUtils.equalsValue(this.start, other.start) &&
               ObjectUtils.equalsValue(this.end, other.end);
    }

    @Override public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((ArcRecord) obj);
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by multiplying the running value by 397 and XOR-ing, with null
        // adding 0. For example, a superclass hash of 1 with all fields null gives 397, then
        // 157609, then 62570773.
        int hashCode = super.hashCode() * 397;

        hashCode = hashCode ^ (box != null ? box.hashCode() : 0);
        hashCode = hashCode * 397 ^ (start != null ? start.hashCode() : 0);
        hashCode = hashCode * 397 ^ (end != null ? end.hashCode() : 0);
        return hashCode;
    }
}
