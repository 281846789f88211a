package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

/**
 * Record with a brush rectangle, an offset, an extra value and two arrays. All five take part in
 * equals and hashCode.
 */
public class PolyPolyline extends BoundedRecord {

    public PolyPolyline(DocumentObject documentObject) {
        super(documentObject);
    }
    /**
     *  Gets the brush.
     */
    private Rect2 brush;
    public final Rect2 getBrush() {
        return this.brush;
    }

    public final void setBrush(Rect2 value) {
        this.brush = value;
    }

    /**
     *  Gets the offset.
     */
    private long offset;
    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    /**
     *  Gets extra data.
     */
    private long extra;
    public final long getExtra() {
        return this.extra;
    }

    public final void setExtra(long value) {
        this.extra = value;
    }

    /**
     *  Gets the points.
     */
    private long[] points;
    public final long[] getPoints() {
        return this.points;
    }

    public final void setPoints(long[] value) {
        this.points = value;
    }

    /**
     *  Gets the polylines.
     */
    private Point16[] polylines;
    public final Point16[] getPolylines() {
       return this.polylines;
    }

    public final void setPolylines(Point16[] value) {
        this.polylines = value;
    }

    /**
     *  Compares fields of the class with another object.
     *
     *  @param obj Other object.
     *
     *  @return True if fields are equal.
     */
    protected final boolean equalsFields(PolyPolyline obj) {

        // The long points and the Point16 polylines go through separate helpers, one for each
        // element type. Keep this list in step with hashCode.
        return super.equalsBase(obj)
                && ObjectUtils.equalsValue(this.brush, obj.brush)
                && this.offset == obj.offset
                && this.extra == obj.extra
                && GeometryHelper.longArraysEqual(this.points, obj.points)
                && GeometryHelper.arraysEqual(this.polylines, obj.polylines);
    }

    /**
     *  Determines whether the specified object is equal
     *  to the current object.
     *
     *  @param obj The object.
     *
     *  @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Type handles must match before the cast below.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((PolyPolyline) obj);
    }

    /**
     *  Returns a hash code for this instance.
     *
     *  @return A hash code for this object.
     *
     */
    @Override
    public int hashCode() {

        int result = super.hashCode();

        result = (result * 397) ^ ((this.brush != null) ? this.brush.hashCode() : 0);

        // offset and extra are cast to int, keeping only their low 32 bits. For example, extra
        // 0x200000001 contributes 1, while equals still compares the whole long.
        result = (result * 397) ^ (int) this.offset;

        result = (result * 397) ^ (int) this.extra;

        // A null array adds 0 to the hash instead of throwing.
        result = (result * 397) ^ ((this.points != null) ? SystemArray.wrap(this.points).hashCode() : 0);

        result = (result * 397) ^ ((this.polylines != null) ? SystemArray.wrap(this.polylines).hashCode() : 0);

        return result;
    }
}
