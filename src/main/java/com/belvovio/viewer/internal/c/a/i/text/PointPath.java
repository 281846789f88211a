package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.CaretAnnotation;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RenderContext5;
import com.belvovio.viewer.internal.drawing3.bounds.PointPair;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Arrays;

@Marker
public class PointPath extends RenderContext5 implements CaretAnnotation {
    private final ObjectList<PointF2> points = new ObjectList<PointF2>();
    private boolean closed;

    /**
     * Initializes a new instance of the {@link PointPath} class.
     */
    public PointPath() {
    }

    /**
     * Initializes a new instance of the {@link PointPath} class.
     *
     * @param points Points.
     */
    public PointPath(PointF2[] points) {
        this(points, false);
    }

    /**
     * Initializes a new instance of the {@link PointPath} class.
     *
     * @param points Points.
     * @param closed Closed.
     */
    public PointPath(PointF2[] points, boolean closed) {
        // A null array throws here, while setPoints treats null as an empty path.
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        this.points.addRange(points);
        this.closed = closed;
    }

    /**
     * Gets or sets the array of points.
     *
     * @return Array of points.
     */
    public PointF2[] getPoints() {
        return this.points.toArray(new PointF2[0]);
    }

    public void setPoints(PointF2[] value) {
        this.points.clear();
        // A null value leaves the path empty.
        if (value != null) {
            this.points.addRange(value);
        }
    }

    /**
     * Gets or sets a value indicating whether this {@link PointPath} is closed.
     *   A value of {@code true} if closed; otherwise, it is {@code false}.
     */
    @Override
    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    /**
     * Consecutive points form straight segments. A closed path whose last point differs from the
     * first gets one more segment back to the start. For 4 points, an open path gives 3 segments
     * and a closed one gives 4; one point or none gives an empty array.
     */
    @Override
    public ParseContext[] getSegments() {
        int xsCount = this.points.size();
        ParseContext[] segs;
        if (xsCount > 1) {
            if (this.closed && PointF2.areNotEqual(this.points.get_Item(0), this.points.get_Item(xsCount - 1))) {
                segs = new ParseContext[xsCount];
                segs[xsCount - 1] = new PointPair(this.points.get_Item(xsCount - 1), this.points.get_Item(0));
            } else {
                segs = new ParseContext[xsCount - 1];
            }

            for (int i = 1; i < xsCount; i++) {
                segs[i - 1] = new PointPair(this.points.get_Item(i - 1), this.points.get_Item(i));
            }

            return segs;
        }

        return new ParseContext[0];
    }

    /**
     * Gets a value indicating whether this instance has segments.
     *   A value of {@code true} if this instance has segments; otherwise, it is {@code false}.
     */
    @Override
    public boolean hasSegments() {
        return this.points.size() > 1;
    }

    /**
     * Gets the start point.
     * The start point.
     */
    @Override
    public PointF2 getStart() {
        // There is no empty check, so the path needs at least one point.
        return this.points.get_Item(0);
    }

    /**
     * Gets the end point.
     * The end point.
     */
    @Override
    public PointF2 getEnd() {
        // There is no empty check, so the path needs at least one point.
        return this.points.get_Item(this.points.size() - 1);
    }

    /**
     * Applies the provided transformation matrix to the current instance.
     *
     * @param matrix The transformation matrix.
     */
    @Override
    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("transform");
        }

        // Each transformed point is written back by index, so the list keeps its size and order.
        PointF2[] pts = this.points.toArray(new PointF2[0]);
        matrix.transformPoints(pts);
        for (int i = 0; i < pts.length; i++) {
            this.points.set_Item(i, pts[i]);
        }
    }

    @Override
    public boolean equals(Object value) {
        // Compares the closed flag and the points element by element, in order.
        if (!(value instanceof PointPath)) {
            return false;
        }

        PointPath right = (PointPath) value;
        return this.closed == right.closed
                && Arrays.equals(this.getPoints(), right.getPoints())
                ;
    }

    @Override
    public int hashCode() {
        // Starts from seed 13 and mixes in the list hash, then the closed flag, each with factor
        // 397.
        int hash = 13;
        hash = hash * 397 ^ this.points.hashCode();
        return hash * 397 ^ BooleanUtils.getHashCode(this.closed);
    }
}
