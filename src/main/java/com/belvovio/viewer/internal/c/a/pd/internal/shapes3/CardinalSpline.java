/*
 * Stores a point list and a tension value for a cardinal spline. It inherits point storage,
 * closing, start and end points and hasSegments from Polyline2. Its bounds, center and segment
 * queries throw NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class CardinalSpline extends Polyline2 {
    /**
     * The tension is 0.5 unless a constructor is given another value, and this includes the
     * no-argument constructor.
     */
    private float tension = 0.5f;

    /**
     * Leaves the point list empty and the spline open through the implicit Polyline2 constructor.
     */
    public CardinalSpline() {
    }

    public CardinalSpline(PointF2[] points) {
        this(points, 0.5f);
    }

    public CardinalSpline(PointF2[] points, boolean closed) {
        this(points, 0.5f, closed);
    }

    public CardinalSpline(PointF2[] points, float tension) {
        this(points, tension, false);
    }

    /**
     * Every constructor that takes points ends here. A null points array is rejected by Polyline2,
     * and the tension is stored as given with no range check.
     */
    public CardinalSpline(PointF2[] points, float tension, boolean closed) {
        super(points, closed);

        this.tension = tension;
    }

    public float getTension() {
        return this.tension;
    }

    public void setTension(float value) {
        this.tension = value;
    }

    @Override
    public RectangleF2 getBounds() {
        throw new NotImplementedException();
    }

    @Override
    public PointF2 getCenter() {
        throw new NotImplementedException();
    }

    @Override
    public PathSegment[] getSegments() {
        throw new NotImplementedException();
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix) {
        throw new NotImplementedException();
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix, Pen renderer) {
        throw new NotImplementedException();
    }
}
