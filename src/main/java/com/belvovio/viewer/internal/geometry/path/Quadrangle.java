/*
 * A four-corner shape held as separate top-left, top-right, bottom-left and bottom-right points.
 * The rectangle constructor seeds the corners from the rectangle's edges. transform can then move
 * each corner on its own. For that reason getWidth and getHeight measure the top edge and the left
 * edge as point distances, and isLoaded requires both to be above zero. getBounds returns the
 * bounding rectangle of all four corners.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageCollection;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PointMath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public abstract class Quadrangle extends PageCollection {
    private PointF2 topLeft;
    private PointF2 topRight;
    private PointF2 bottomLeft;
    private PointF2 bottomRight;

    public Quadrangle() {
        // Each corner gets its own PointF2, so no two fields share an object. transform relies on
        // this when it copies results into the corners one by one.
        this.topLeft = new PointF2();
        this.topRight = new PointF2();
        this.bottomLeft = new PointF2();
        this.bottomRight = new PointF2();
    }

    public Quadrangle(RectangleF2 bounds) {
        super();
        this.topLeft = new PointF2();
        this.topRight = new PointF2();
        this.bottomLeft = new PointF2();
        this.bottomRight = new PointF2();
        // The location is copied into the top-left point, and the other corners are built from the
        // edges. For bounds at (2,3) with right 10 and bottom 7, the corners are (2,3), (10,3),
        // (2,7) and (10,7).
        bounds.getLocation().copyTo(this.topLeft);
        this.topRight = new PointF2(bounds.getRight(), bounds.getTop());
        this.bottomRight = new PointF2(bounds.getRight(), bounds.getBottom());
        this.bottomLeft = new PointF2(bounds.getLeft(), bounds.getBottom());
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

    public RectangleF2 getBounds() {
        RectangleF2 result;
        // All four corners are included, so the bounds still cover the shape after a transform has
        // rotated or skewed it.
        PointF2[] points = new PointF2[]{this.topLeft, this.topRight, this.bottomLeft, this.bottomRight};
        result = PointMath.boundingRectF(points);
        return result;
    }

    public double getWidth() {
        return PointMath.distance(this.topLeft.copy(), this.topRight.copy());
    }

    public double getHeight() {
        return PointMath.distance(this.topLeft.copy(), this.bottomLeft.copy());
    }

    @Override
    public boolean isLoaded() {
        // Same test as getWidth() > 0 and getHeight() > 0. A top-right or bottom-left corner lying
        // on the top-left corner makes the shape unloaded.
        return PointMath.distance(this.topLeft.copy(), this.topRight.copy()) > 0 && PointMath.distance(this.topLeft.copy(), this.bottomLeft.copy()) > 0;
    }

    @Override
    public void transform(ColorValue transform) {
        if (transform == null) throw new ArgumentNullException2("transform");
        PointF2[] points = {this.topLeft, this.topRight, this.bottomLeft, this.bottomRight};
        transform.transform(points);
        // Results are copied into the existing corner objects rather than replacing the fields, so
        // points already returned by the getters follow the transform.
        points[0].copyTo(this.topLeft);
        points[1].copyTo(this.topRight);
        points[2].copyTo(this.bottomLeft);
        points[3].copyTo(this.bottomRight);
    }
}
