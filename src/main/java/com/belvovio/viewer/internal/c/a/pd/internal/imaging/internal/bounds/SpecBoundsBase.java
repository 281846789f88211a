package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;

/// <summary>
/// Base class for objects of <see cref="BoundsProvider"/> implementations.
/// This class provides an ability to compute effective boundary of specification with provided drawing style.
/// </summary>
/// <typeparam name="TSpec">The type of the specification for calculating bounds.</typeparam>
public abstract class SpecBoundsBase<TSpec> implements BoundsProvider {
    /**
     * Half the stroke width lies on each side of the outline, so bounds grow by this fraction of
     * the line width per side.
     */
    public static final float HALF_SCALE = 0.5f;

    /// <summary>
    /// The specification which bounds should be calculated.
    /// </summary>
    protected final TSpec spec;

    /// <summary>
    /// Initializes a new instance of <see cref="SpecBoundsBase{TSpec}"/> class.
    /// </summary>
    /// <param name="spec">The specification, which bounds should be calculated.</param>
    protected SpecBoundsBase(TSpec spec) {
        this.spec = spec;
    }

    @Override
    public final RectangleF2 getBounds() {
        return getStrokedBounds(null);
    }

    @Override
    public final RectangleF2 getStrokedBounds(GraphicsState state) {
        // The corners start at opposite extremes so that the first accumulated point replaces both
        // of them.
        final PointF2 min = new PointF2();
        min.setX(Float.MAX_VALUE);
        min.setY(Float.MAX_VALUE);
        final PointF2 max = new PointF2();
        max.setX(-Float.MAX_VALUE);
        max.setY(-Float.MAX_VALUE);
        // Single-element arrays act as out-parameters, so an accumulator may replace the point
        // object itself; line 48 copies the final value back.
        PointF2[] minArray = new PointF2[]{min};
        PointF2[] maxArray = new PointF2[]{max};
        boolean[] boundsDefined = new boolean[]{false};

        accumulateBounds(state, minArray, maxArray, boundsDefined);

        minArray[0].CloneTo(min);
        maxArray[0].CloneTo(max);
        // When no provider reported a point, the sentinel corners would give an inverted
        // rectangle, so empty is returned instead.
        if (!boundsDefined[0]) {
            return RectangleF2.getEmpty();
        }

        final RectangleF2 result = new RectangleF2();
        result.setLeft(min.getX());
        result.setTop(min.getY());
        result.setRight(max.getX());
        result.setBottom(max.getY());

        // A degenerate box counts as empty. A single unstroked point has zero width, but a point
        // at (5,5) with stroke 2 spans 4 to 6, so it is kept.
        if (result.getWidth() <= 0 || result.getHeight() <= 0) {
            return RectangleF2.getEmpty();
        }

        return result;
    }

    @Override
    public abstract void accumulateBounds(GraphicsState state, PointF2[] min, PointF2[] max,
                                          boolean[] boundsDefined);

    /**
     * This only raises the stored value, to x + halfStroke. Subclasses pass the max corner here,
     * so it grows the box upward.
     */
    protected final void extendMinCorner(PointF2[] min, float x, float y, float strokeSize) {
        float halfStroke = strokeSize * HALF_SCALE;

        if (min[0].getX() < x + halfStroke) {
            min[0].setX(x + halfStroke);
        }

        if (min[0].getY() < y + halfStroke) {
            min[0].setY(y + halfStroke);
        }
    }

    /**
     * This only lowers the stored value, to x - halfStroke. Subclasses pass the min corner here,
     * so it grows the box downward.
     */
    protected final void extendMaxCorner(PointF2[] max, float x, float y, float strokeSize) {
        float halfStroke = strokeSize * HALF_SCALE;

        if (max[0].getX() > x - halfStroke) {
            max[0].setX(x - halfStroke);
        }

        if (max[0].getY() > y - halfStroke) {
            max[0].setY(y - halfStroke);
        }
    }
}
