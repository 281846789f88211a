/*
 * Pairs a FontTransform object with an array of Rect2 rectangles and converts the rectangles into
 * a single-figure path.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class PathData extends PairOperandsB {
    private FontTransform brush;
    private Rect2[] points;

    public final FontTransform getBrush() {
        return brush;
    }

    public final void setBrush(FontTransform value) {
        brush = value;
    }

    public final Rect2[] getPoints() {
        return points;
    }

    public final void setPoints(Rect2[] value) {
        points = value;
    }

    /**
     * Starts one figure and adds each rectangle in array order after converting it to a float
     * rectangle. A null array yields a path with just the started figure, and a null element would
     * fail on toRectangle. The brush is not used here.
     */
    public final ColorMatrix2 toPath() {
        ColorMatrix2 path = new ColorMatrix2();
        path.startFigure();
        if (getPoints() != null) {
            for (Rect2 point : getPoints()) {
                path.addRectangle(point.toRectangle().toRectangleF());
            }
        }

        return path;
    }

    protected final boolean equalsFields(PathData other) {
        return ObjectUtils.equalsValue(brush, other.brush)
                && GeometryHelper.arraysEqual(points, other.points);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((PathData) obj);
    }

    @Override
    public int hashCode() {
        // A null brush or a null array contributes 0, so those cases still hash without error.
        return ((brush != null ? brush.hashCode() : 0) * 397) ^ ((points != null) ? SystemArray.wrap(points)
                .hashCode()
                : 0);
    }
}
