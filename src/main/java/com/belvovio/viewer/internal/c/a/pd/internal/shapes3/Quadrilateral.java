/*
 * An abstract four-corner shape. The corners start as a rectangle's corners and can become any
 * quadrilateral after a transform. Center and bounds pass all four corners to BoundsCalculator.
 * Width and height are the distances from the top-left corner to the top-right and bottom-left
 * corners, and hasSegments requires both to be positive. Subclasses such as Rectangle2 build
 * segments from the corner getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class Quadrilateral extends Shape2 {
    /**
     * The getters return these corner objects themselves, not copies. transform copies new values
     * into them through CloneTo, so topLeft can stay final.
     */
    private final PointF2 topLeft = new PointF2();
    private PointF2 topRight = new PointF2();
    private PointF2 bottomLeft = new PointF2();
    private PointF2 bottomRight = new PointF2();

    public Quadrilateral() {
    }

    /**
     * Example: left 10, top 20, right 40, bottom 60 give topLeft (10,20), topRight (40,20),
     * bottomRight (40,60) and bottomLeft (10,60). rect must not be null.
     */
    public Quadrilateral(RectangleF2 rect) {
        rect.getLocation().CloneTo(this.topLeft);
        this.topRight = new PointF2(rect.getRight(), rect.getTop());
        this.bottomRight = new PointF2(rect.getRight(), rect.getBottom());
        this.bottomLeft = new PointF2(rect.getLeft(), rect.getBottom());
    }

    public PointF2 getTopLeft() {
        return this.topLeft;
    }

    public PointF2 getTopRight() {
        return this.topRight;
    }

    public PointF2 getBottomLeft() {
        return this.bottomLeft;
    }

    public PointF2 getBottomRight() {
        return this.bottomRight;
    }

    @Override
    public PointF2 getCenter() {
        return BoundsCalculator.center(new PointF2[]{this.topLeft, this.topRight, this.bottomLeft, this.bottomRight});
    }

    @Override
    public RectangleF2 getBounds() {
        return BoundsCalculator.bounds(new PointF2[]{this.topLeft, this.topRight, this.bottomLeft, this.bottomRight});
    }

    /**
     * Measured along the top edge, so after a rotation this is still the edge length and not the
     * width of the bounding box.
     */
    public double getWidth() {
        return BoundsCalculator.distance(this.topLeft.Clone(), this.topRight.Clone());
    }

    public double getHeight() {
        return BoundsCalculator.distance(this.topLeft.Clone(), this.bottomLeft.Clone());
    }

    @Override
    public boolean hasSegments() {
        // A rectangle whose right equals its left, or whose bottom equals its top, returns false
        // here. Rectangle2 then produces no segments.
        return BoundsCalculator.distance(this.topLeft.Clone(), this.topRight.Clone()) > 0
                && BoundsCalculator.distance(this.topLeft.Clone(), this.bottomLeft.Clone()) > 0;
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix) {
        return BoundsCalculator.boundsOf(new PointF2[]{this.topLeft, this.topRight, this.bottomLeft, this.bottomRight},
                matrix);
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix, Pen renderer) {
        throw new NotImplementedException();
    }

    @Override
    public void transform(Matrix2 transform) {
        if (transform == null) {
            throw new ArgumentNullException("transform");
        }

        // The array order is top-left, top-right, bottom-left, bottom-right, which is not the
        // outline order. Indices 0 to 3 must be copied back to the same corners.
        PointF2[] points = {this.topLeft, this.topRight, this.bottomLeft, this.bottomRight};
        transform.transformPoints(points);
        points[0].CloneTo(this.topLeft);
        points[1].CloneTo(this.topRight);
        points[2].CloneTo(this.bottomLeft);
        points[3].CloneTo(this.bottomRight);
    }
}
