package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.RenderContext5;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.GeometryHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public abstract class QuadrilateralBase extends RenderContext5 {
    /**
     * The corners are final objects that are changed only through copyTo. Getters return them
     * directly, so a caller that edits a returned point changes the shape.
     */
    private final PointF2 topLeft = new PointF2();
    private final PointF2 topRight = new PointF2();
    private final PointF2 bottomLeft = new PointF2();
    private final PointF2 bottomRight = new PointF2();

    /**
     * Initializes a new instance of the
     * class.
     */
    public QuadrilateralBase() {
    }

    /**
     * Initializes a new instance of the
     * class.
     *
     * @param rect The rectangle.
     */
    public QuadrilateralBase(RectangleF2 rect) {
        // For a rectangle at (2,3) with right 6 and bottom 8, the corners become (2,3), (6,3),
        // (6,8) and (2,8).
        rect.getLocation().copyTo(this.topLeft);
        this.topRight.setX(rect.getRight());
        this.topRight.setY(rect.getTop());
        this.bottomRight.setX(rect.getRight());
        this.bottomRight.setY(rect.getBottom());
        this.bottomLeft.setX(rect.getLeft());
        this.bottomLeft.setY(rect.getBottom());
    }

    /**
     * Gets the top left point.
     */
    public PointF2 getTopLeft() {
        return this.topLeft;
    }

    /**
     * Gets the top right point.
     */
    public PointF2 getTopRight() {
        return this.topRight;
    }

    /**
     * Gets the bottom left point.
     */
    public PointF2 getBottomLeft() {
        return this.bottomLeft;
    }

    /**
     * Gets the bottom right point.
     */
    public PointF2 getBottomRight() {
        return this.bottomRight;
    }

    /**
     * Gets the rectangular area the rectangle occupies.
     */
    public RectangleF2 getBounds() {
        // The result encloses all four corners, which also works after a transform has moved them
        // off the axes.
        return GeometryHelper.boundsOf(new PointF2[] {this.topLeft, this.topRight, this.bottomLeft, this.bottomRight});
    }

    /**
     * Gets the length of the top of this instance.
     */
    public double getTopLength() {
        return GeometryHelper.distance(this.topLeft, this.topRight);
    }

    /**
     * Gets the length of the left of this instance.
     */
    public double getLeftLength() {
        return GeometryHelper.distance(this.topLeft, this.bottomLeft);
    }

    /**
     * Gets a value indicating whether this instance has segments.
     *  A value of {@code true} if this instance has segments; otherwise {@code false}.
     */
    @Override
    public boolean hasSegments() {
        // A zero-length top or left edge means no segments; the right and bottom edges are not
        // checked.
        return GeometryHelper.distance(this.topLeft, this.topRight) > 0 && GeometryHelper.distance(this.topLeft, this.bottomLeft) > 0;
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

        // The corner objects are passed in directly and copied back afterwards. This works whether
        // the matrix updates the points in place or replaces the array entries, and the field
        // objects stay the same.
        final PointF2[] pts = new PointF2[] {this.topLeft, this.topRight, this.bottomLeft, this.bottomRight};
        matrix.transformPoints(pts);

        pts[0].copyTo(this.topLeft);
        pts[1].copyTo(this.topRight);
        pts[2].copyTo(this.bottomLeft);
        pts[3].copyTo(this.bottomRight);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuadrilateralBase)) {
            return false;
        }

        QuadrilateralBase g = (QuadrilateralBase) o;

        // Corners are compared position by position, so the same shape with its vertices relabeled
        // is not equal.
        return PointF2.areEqual(this.bottomLeft, g.bottomLeft) &&
                PointF2.areEqual(this.bottomRight, g.bottomRight) &&
                PointF2.areEqual(this.topLeft, g.topLeft) &&
                PointF2.areEqual(this.topRight, g.topRight);
    }

    @Override
    public int hashCode() {
        // Mixes the four corners in a fixed order with factor 397, matching the corners that
        // equals compares.
        int hash = this.topLeft.hashCode();
        hash = hash * 397 ^ this.topRight.hashCode();
        hash = hash * 397 ^ this.bottomLeft.hashCode();
        return hash * 397 ^ this.bottomRight.hashCode();
    }
}
