package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;

/**
 * Defines a Gradient brush that uses a Fill path to paint.
 */
@Internal
public abstract class AbstractPathGradientBrush extends TransformableBrush {
    /**
     * Only one of points and path is set, depending on the constructor; the other stays null.
     */
    private PointF2[] points;
    private PointF2 center = new PointF2();
    private PointF2 focus = new PointF2();
    private GraphicsPath path;

    /**
     * At least two points are required. The stored array is the result of ArrayUtils.cloneArray,
     * and the center defaults to the mean of the points.
     */
    protected AbstractPathGradientBrush(PointF2[] points) {
        validatePoints(points);
        this.points = normalizePoints(points);
        computeCenter(this.points).copyTo(this.center);
    }

    /**
     * The path constructor computes no center, so center stays at a new PointF2 until setCenter is
     * called.
     */
    protected AbstractPathGradientBrush(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Gradient path can not be null");
        }
        this.path = path;
    }

    /**
     * Gets the points array that represents the points of the polygon gradient path.
     *
     * @return The {@link PointF2} array that represents the points
     * of the polygon gradient path.
     */
    public PointF2[] getPoints() {
        return points;
    }

    /**
     * Gets the {@link GraphicsPath} that defines the boundary of the path gradient.
     *
     * @return The {@link GraphicsPath} that defines the boundary of the path gradient.
     */
    public GraphicsPath getPath() {
        return path;
    }

    /**
     * Gets the center point of the path gradient.
     * When created from points, the default value is the average of those points.
     *
     * @return The center point of the path gradient.
     */
    public PointF2 getCenter() {
        return center;
    }

    /**
     * Sets the center point of the path gradient.
     *
     * @param value The {@link PointF2} that represents the center point of the path gradient.
     */
    public void setCenter(PointF2 value) {
        value.copyTo(this.center);
    }

    /**
     * Gets the focus of the path gradient center color.
     *
     * @return The {@link PointF2} that represents the focus of the path gradient center color.
     */
    public PointF2 getFocus() {
        return focus;
    }

    /**
     * Sets the focus of the path gradient center color.
     *
     * @param value The {@link PointF2} that represents the focus of the path gradient center color.
     */
    public void setFocus(PointF2 value) {
        value.copyTo(this.focus);
    }

    private static PointF2[] normalizePoints(PointF2[] points) {
        return ArrayUtils.cloneArray(points);
    }

    private static void validatePoints(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 points.");
        }
    }

    /**
     * Arithmetic mean, accumulated in double. Example: (0, 0), (4, 0), (4, 2) give about (2.667,
     * 0.667). validatePoints rules out an empty array, so the division is never by zero.
     */
    private static PointF2 computeCenter(PointF2[] points) {
        double x = 0, y = 0;
        double norm = (double) 1 / points.length;
        for (int i = 0; i < points.length; i++) {
            x += norm * points[i].getX();
            y += norm * points[i].getY();
        }
        return new PointF2((float) x, (float) y);
    }
}
