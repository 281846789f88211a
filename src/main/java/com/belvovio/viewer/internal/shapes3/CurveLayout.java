/*
 * Keeps two PositionState children, one at the smallest and one at the largest absolute Y among
 * the plotted shapes, and passes their locations to the series' drawMarker. The constructor
 * creates these points only when shapes were given. After that, beforeUpdate measures them,
 * onUpdate moves them and clamps them against layoutInfo.getWidth51(), and prepareRender draws.
 * Each of these steps is skipped when there are no shapes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;

/**
 * Layout node that connects the topmost and bottommost plotted shapes of a set,
 * clamped against a limit taken from a layout element.
 */
class CurveLayout extends LayoutNode2 {
    /**
     * This is the top that secondPoint gets at the end of onUpdate. It starts as secondPoint's
     * absolute Y and is replaced by the limit in either clamping case.
     */
    private float lastY;

    /**
     * firstPoint and secondPoint stay null unless this is true, so every method that touches them
     * checks it first.
     */
    public final boolean hasChildren() {
        return children7 != null && children7.length > 0;
    }

    private PositionState firstPoint;

    private PositionState secondPoint;

    private ShapeBase[] children7;

    private ChartSeries context;

    private BaseLayoutNode layoutInfo;

    /**
     * Ctor.
     *
     * @param ctx       {@code ChartSeries} object that draws the connection.
     * @param plpts     Shapes to connect.
     * @param layoutLeg A layout element that provides data needed to connect the
     *                  points.
     */
    public CurveLayout(ChartSeries ctx, ShapeBase[] plpts, BaseLayoutNode layoutLeg) {
        children7 = plpts;
        context = ctx;
        layoutInfo = layoutLeg;

        if (hasChildren()) {
            firstPoint = new PositionState();
            // A NaN top marks a point that has not been placed yet. updateExtremes then seeds it
            // from the first plotted shape.
            firstPoint.setTop((Float.NaN));

            secondPoint = new PositionState();
            secondPoint.setTop((Float.NaN));

            addChild(firstPoint);
            addChild(secondPoint);
        }
    }

    /**
     * Skips null and unplotted shapes. A point still at NaN takes both left and top from the first
     * plotted shape. After that only its top moves: towards the smallest absolute Y for firstPoint
     * and the largest for secondPoint.
     */
    private void updateExtremes() {
        for (ShapeBase plit : children7) {
            if (plit == null || !plit.isPlotted()) {
                continue;
            }

            if (FloatUtil.isNaN(firstPoint.getTop())) {
                firstPoint.setLeft((plit.getLeft()));
                firstPoint.setTop((plit.getTop()));
            }

            if (plit.getAbsoluteY() < firstPoint.getAbsoluteY()) {
                firstPoint.setTop((plit.getTop()));
            }

            if (FloatUtil.isNaN(secondPoint.getTop())) {
                secondPoint.setLeft((plit.getLeft()));
                secondPoint.setTop((plit.getTop()));
            }

            if (plit.getAbsoluteY() > secondPoint.getAbsoluteY()) {
                secondPoint.setTop((plit.getTop()));
            }
        }
    }

    @Override
    protected void beforeUpdate(FloatSize dimensions) {
        if (hasChildren()) {
            firstPoint.measure(dimensions);
            secondPoint.measure(dimensions);
        }
    }

    @Override
    protected void onUpdate(FloatSize dimensions) {
        if (hasChildren()) {
            updateExtremes();

            float limit = layoutInfo.getWidth51();
            lastY = secondPoint.getAbsoluteY();

            // For example, with a limit of 100 and points at 120 and 150, both lie past the limit.
            // firstPoint takes secondPoint's top and secondPoint ends at 100. With points at 20
            // and 60, only secondPoint moves, to 100. With 50 and 150 neither case applies, and
            // secondPoint's top is set to its own absolute Y, 150.
            if (firstPoint.getAbsoluteY() > limit && secondPoint.getAbsoluteY() > limit) {
                firstPoint.setTop(secondPoint.getTop());
                lastY = layoutInfo.getWidth51();
            }

            if (firstPoint.getAbsoluteY() < limit && secondPoint.getAbsoluteY() < limit) {
                lastY = layoutInfo.getWidth51();
            }

            secondPoint.setTop(lastY);
        }

        // Marks the children pending even when there are no points.
        for (LayoutNode2 tmp : getChildren()) {
            tmp.markPending();
        }
    }

    @Override
    protected void prepareRender() {
        if (hasChildren()) {
            // Passes copies of both locations, so the marker does not hold the points' own
            // objects.
            context.drawMarker(firstPoint.getLocation().copy(), secondPoint.getLocation().copy());
        }
    }
}
