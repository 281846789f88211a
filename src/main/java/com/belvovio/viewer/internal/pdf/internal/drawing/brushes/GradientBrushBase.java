/*
 * Base for gradient brushes defined either by a point list or by a GraphicsPath. Point
 * constructors check that at least two points are given, take their own array (a deep clone of
 * PointF2 input or a converted copy of Point2 input), and set the center to the mean of those
 * points; the wrap-mode forms also store the mode as the compositing mode. The path constructor
 * only keeps the path, leaving points null and center and focus at their initial PointF2 values.
 */
package com.belvovio.viewer.internal.pdf.internal.drawing.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class GradientBrushBase extends BrushBase {
    /**
     * Center and focus are final and filled by CloneTo, so getCenter and getFocus return the same
     * objects for the life of the brush.
     */
    private final PointF2 center = new PointF2();
    private final PointF2 focus = new PointF2();

    private PointF2[] points;
    private GraphicsPath gradientPath;

    protected GradientBrushBase(PointF2[] points) {
        validatePoints(points);

        this.points = copyPoints(points);
        // computeCenter runs on the stored copy after validation, so it never sees fewer than two
        // points and never divides by zero.
        computeCenter(this.points).CloneTo(center);
    }

    protected GradientBrushBase(PointF2[] points, int wrapMode) {
        validatePoints(points);

        this.points = copyPoints(points);
        computeCenter(this.points).CloneTo(center);

        // The wrap mode is kept as the compositing mode of BrushBase.
        setCompositingMode(wrapMode);
    }

    protected GradientBrushBase(Point2[] points) {
        validatePoints(points);

        this.points = convertPoints(points);
        computeCenter(this.points).CloneTo(center);
    }

    protected GradientBrushBase(Point2[] points, int wrapMode) {
        validatePoints(points);

        this.points = convertPoints(points);
        computeCenter(this.points).CloneTo(center);

        setCompositingMode(wrapMode);
    }

    protected GradientBrushBase(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Gradient path can not be null");
        }

        gradientPath = path;
    }

    public PointF2[] getPoints() {
        // Null for brushes built from a GraphicsPath; otherwise the internal array itself.
        return points;
    }

    public GraphicsPath getGradientPath() {
        return gradientPath;
    }

    public PointF2 getCenter() {
        return center;
    }

    public void setCenter(PointF2 value) {
        value.CloneTo(center);
    }

    public PointF2 getFocus() {
        return focus;
    }

    public void setFocus(PointF2 value) {
        value.CloneTo(focus);
    }

    private static PointF2[] copyPoints(PointF2[] points) {
        return ArrayUtils.deepClone(points);
    }

    private static PointF2[] convertPoints(Point2[] points) {
        PointF2[] array = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            array[i] = Point2.to_PointF(points[i]);
        }

        return array;
    }

    private static void validatePoints(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 points.");
        }
    }

    private static void validatePoints(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 points.");
        }
    }

    // Average of all points.
    private static PointF2 computeCenter(PointF2[] points) {
        double x = 0;
        double y = 0;
        // Each coordinate is scaled by 1/n as it is added; for example (0,0), (4,0), (4,2) give n
        // = 1/3, x = 8/3 and y = 2/3, so the center is about (2.667, 0.667).
        double n = 1.0 / points.length;
        for (PointF2 point : points) {
            x += n * point.getX();
            y += n * point.getY();
        }

        return new PointF2((float) x, (float) y);
    }
}
