package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.shared.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Iterator;

/**
 * Represents a polyline where points are connected by straight lines.
 */
@Marker
public class PolyLineSegment2 extends Node2 implements Reversible, Transformable {

    /**
     * The line color.
     */
    private Color2 lineColor = Color2.defaultColor;

    /**
     * Gets the point list.
     */
    private ObjectList<FloatPoint> points = new ObjectList<FloatPoint>();

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     */
    public PolyLineSegment2() {
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param color The color.
     */
    @SuppressWarnings("WeakerAccess")
    public PolyLineSegment2(Color2 color) {
        lineColor = color;
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param a The start point.
     * @param b The end point.
     */
    public PolyLineSegment2(FloatPoint a, FloatPoint b) {
        points.addItem(a.copy());
        points.addItem(b.copy());
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param a     The start point.
     * @param b     The end point.
     * @param color The color.
     */
    public PolyLineSegment2(FloatPoint a, FloatPoint b, Color2 color) {
        this(a.copy(), b.copy());
        lineColor = color;
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param x Array of point coordinates.
     */
    public PolyLineSegment2(float[] x) {
        // Values are read as x, y pairs. An odd final value is ignored, so [1, 2, 3, 4, 5] gives
        // (1, 2) and (3, 4).
        int count = x.length / 2;
        for (int i = 0; i < count; i++) {
            points.addItem(new FloatPoint(x[2 * i], x[2 * i + 1]));
        }
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param x     The points.
     * @param color The color.
     */
    @SuppressWarnings("unused")
    public PolyLineSegment2(float[] x, Color2 color) {
        this(x);
        lineColor = color;
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param values The array of points.
     */
    public PolyLineSegment2(FloatPoint[] values) {
        // Every point is copied, so the segment does not share the caller's points.
        for (FloatPoint value : values) {
            points.addItem(value.copy());
        }
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param points A points.
     */
    @SuppressWarnings("SameParameterValue")
    public PolyLineSegment2(ObjectList<FloatPoint> points) {
        // The given list becomes the segment's point list itself, not a copy. Later changes to it
        // show in the segment.
        if (points == null)
            throw new ArgumentNullException("points");

        this.points = points;
    }

    /**
     * Initializes a new instance of the {@link PolyLineSegment2} class.
     *
     * @param values The array of points.
     * @param color  The color.
     */
    @SuppressWarnings("unused")
    public PolyLineSegment2(FloatPoint[] values, Color2 color) {
        this(values);
        lineColor = color;
    }

    /**
     * Gets the point list.
     *
     * @return The points.
     */
    public ObjectList<FloatPoint> getPoints() {
        return points;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        if (isVisible()) {
            visitor.visit(this);
        }
    }

    /**
     * Renders the specified matrix.
     *
     * @param matrix The matrix.
     */
    @Override
    public void render(Matrix2 matrix) {
        // The points are copied into an array for transformPoints. Each entry is then written
        // back, so the stored points are left transformed.
        int count = points.size();
        FloatPoint[] array = new FloatPoint[count];
        for (int i = 0; i < count; i++) {
            array[i] = points.get_Item(i);
        }
        matrix.transformPoints(array);
        for (int i = 0; i < array.length; i++) {
            FloatPoint point = array[i];
            points.set_Item(i, point);
        }
    }

    /**
     * Clones this instance.
     *
     * @return The clone.
     */
    @Override
    public Node2 copy() {
        // The points are copied deeply. The line colour is the same reference.
        PolyLineSegment2 copy = new PolyLineSegment2(lineColor);
        for (int i = 0; i < points.size(); i++) {
            FloatPoint p = points.get_Item(i);
            copy.points.addItem(new FloatPoint(p.getX(), p.getY()));
        }

        return copy;
    }

    /**
     * Gets the line color.
     *
     * @return The line color.
     */
    public Color2 getLineColor() {
        return lineColor;
    }

    /**
     * Prepares this instance for rendering.
     *
     * @param min    The minimum rendering points.
     * @param max    The maximum rendering points.
     * @param matrix The matrix.
     */
    @Override
    public void prepare(FloatPoint[] min, FloatPoint[] max, Matrix2 matrix) {
        super.prepare(min, max, matrix);
        // A null matrix is replaced with a new default Matrix2.
        if (matrix == null)
            matrix = new Matrix2();

        Iterator iterator = points.iterator();
        try {
            // Each transformed point only widens the box, so min[0] and max[0] must hold starting
            // values before this runs.
            while (iterator.hasNext()) {
                FloatPoint t = matrix.transformPoint((FloatPoint) iterator.next());
                min[0].setX(MathHelper.Min(min[0].getX(), t.getX()));
                min[0].setY(MathHelper.Min(min[0].getY(), t.getY()));
                max[0].setX(MathHelper.Max(max[0].getX(), t.getX()));
                max[0].setY(MathHelper.Max(max[0].getY(), t.getY()));
            }
        } finally {
            // release the enumerator if it holds resources
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns a string that represents this instance.
     *
     * @return A string that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("ApsPolyLineSegment LineColor = \"{0}\", Points = \"{1}\"",
                new Object[]{this.lineColor, joinPoints(this.points.toArray(new FloatPoint[0]))});
    }

    /**
     * Gets the join points string.
     *
     * @param points The points
     * @return The joined points string.
     */
    private static String joinPoints(FloatPoint[] points) {
        if (points == null || points.length == 0) {
            return StringHelper.EMPTY;
        }
        // Reserves about 20 characters per point. Two points give "p1;p2", with no trailing
        // separator.
        StringBuilder builder = new StringBuilder(20 * points.length);
        for (final FloatPoint point : points) {
            builder.append(point).append(";");
        }
        // Removes the last ";". The list is known to be non-empty here.
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }
}
