package com.belvovio.viewer.internal.c.a.i.internal.boundary;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.styles.StrokeContext;

/**
 * Defines base implementation of the boundary identifier.
 *
 * @param <TSpec> The type of the specification object.
 */
public abstract class BoundaryIdentifier<TSpec> implements IBoundaryIdentifier {
    /**
     * The specification object.
     */
    protected final TSpec spec;
    /**
     * Multiplier that turns a line width into the outset on each side; a stroke of width 4 moves
     * each bound out by 2.
     */
    public static final float HALF = 0.5f;

    /**
     * Initializes a new instance of the {@link BoundaryIdentifier} class.
     *
     * @param spec The specification.
     */
    protected BoundaryIdentifier(TSpec spec) {
        this.spec = spec;
    }

    /**
     * Computes the bounds.
     *
     * @return The bounds rectangle.
     */
    @Override
    public final RectangleF2 getBounds() {
        // No stroke context is passed, so identifiers that read the line width from it use 0 and
        // return the unstroked geometry.
        return computeBounds(null);
    }

    /**
     * Computes the bounds.
     *
     * @param strokeContext The stroke context object.
     * @return The bounds rectangle.
     */
    @Override
    public final RectangleF2 computeBounds(StrokeContext strokeContext) {
        // Start with an inverted box, min at +MAX and max at -MAX, so the first accumulated point
        // replaces both corners.
        PointF2 min = new PointF2();
        min.setX(Float.MAX_VALUE);
        min.setY(Float.MAX_VALUE);

        PointF2 max = new PointF2();
        max.setX(-Float.MAX_VALUE);
        max.setY(-Float.MAX_VALUE);

        PointF2[] minRef = new PointF2[]{min};
        PointF2[] maxRef = new PointF2[]{max};
        // Implementations only ever set this flag to true; it stays false when nothing was
        // accumulated.
        boolean[] dummy = new boolean[]{false};

        accumulatePoints(strokeContext, minRef, maxRef, dummy);
        // Copies the values back in case an implementation replaced the array element instead of
        // changing the point in it.
        minRef[0].copyTo(min);
        maxRef[0].copyTo(max);

        // Check if at least one point has been identified
        if (!dummy[0]) {
            return RectangleF2.empty();
        }

        // Create data object
        RectangleF2 result = new RectangleF2();
        result.setLeft(min.getX());
        result.setTop(min.getY());
        result.setRight(max.getX());
        result.setBottom(max.getY());

        // Check results to be valid
        if (result.getWidth() <= 0.0F || result.getHeight() <= 0.0F) {
            return RectangleF2.empty();
        }

        // Return result
        return result;
    }

    /**
     * Accumulates the points which are located on the object border.
     *
     * @param strokeContext The stroke context object.
     * @param minPoint      The min point.
     * @param maxPoint      The max point.
     * @param dummy         Set to true when at least one point has been accumulated.
     */
    @Override
    public abstract void accumulatePoints(StrokeContext strokeContext, PointF2[] minPoint, PointF2[] maxPoint, boolean[] dummy);

    /**
     * Raises the point so that it is not less than the given coordinates.
     *
     * @param minPoint  The point to update.
     * @param x         The x value of the point to clamp.
     * @param y         The y value of the point to clamp.
     * @param lineWidth The line width.
     */
    protected final void clampMin(PointF2[] minPoint, float x, float y, float lineWidth) {
        // Used on the max corner: raising it to x + lineWidth/2 grows the box outward. For width 4
        // and x 10, max x becomes at least 12.
        float size = lineWidth * HALF;
        if (minPoint[0].getX() < x + size) {
            minPoint[0].setX(x + size);
        }
        if (minPoint[0].getY() < y + size) {
            minPoint[0].setY(y + size);
        }
    }

    /**
     * Lowers the point so that it is not greater than the given coordinates.
     *
     * @param maxPoint  The point to update.
     * @param x         The x value of the point to clamp.
     * @param y         The y value of the point to clamp.
     * @param lineWidth The line width.
     */
    protected final void clampMax(PointF2[] maxPoint, float x, float y, float lineWidth) {
        // Used on the min corner: lowering it to x - lineWidth/2 grows the box outward. For width
        // 4 and x 10, min x becomes at most 8.
        float size = lineWidth * HALF;
        if (maxPoint[0].getX() > x - size) {
            maxPoint[0].setX(x - size);
        }
        if (maxPoint[0].getY() > y - size) {
            maxPoint[0].setY(y - size);
        }
    }
}
