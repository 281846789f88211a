/*
 * Computes a lower and upper bound around a value for a chart shape, using the brush value of the
 * subclass's LinePainter, and drives three PositionState children through the layout cycle.
 * Subclasses supply the renderer, the spacing, the center and the content layout, and the
 * layoutFixed, layoutPercent, layoutCentered and layoutByCount helpers store the resulting range.
 * initialize must run before layout or rendering, because it stores the ShapeBase context that
 * prepareRender and layoutByCount read and it registers the three children. prepareRender wraps
 * layoutContents in a ShapeGroupBinder over the parent's absolute rectangle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

abstract class AbstractShapeBounds extends LayoutNode2 {
    private double lowerBound;
    private double upperBound;

    private ShapeBase layoutContext;
    protected PositionState leftPath = new PositionState();
    protected PositionState centerPath = new PositionState();
    protected PositionState rightPath = new PositionState();

    /**
     * Stores the context and calls markUpdated before registering the children, so the subclass
     * hook runs before any child is attached.
     */
    protected final void initialize(ShapeBase layoutContext) {
        this.layoutContext = layoutContext;
        markUpdated();

        leftPath = new PositionState();
        addChild(leftPath);

        addChild(centerPath);
        addChild(rightPath);
    }

    @Override
    public int getDepthPriority() {
        return 3;
    }

    protected abstract void markUpdated();

    protected abstract void applyLayout(ShapeBase shapeRenderer);

    /**
     * Symmetric range of plus or minus the brush value: lower 10 with brush value 2 gives 8 to 12.
     */
    protected final void layoutFixed(double lower) {
        setLowerBound(lower - getRenderer().getBrush().getValue());
        setUpperBound(lower + getRenderer().getBrush().getValue());
    }

    /**
     * The brush value acts as a percentage of the argument: lower 50 with brush value 10 gives a
     * delta of 5, so the range is 45 to 55.
     */
    protected final void layoutPercent(double lower) {
        setLowerBound(lower - (getRenderer().getBrush().getValue() * lower) / 100);
        setUpperBound(lower + (getRenderer().getBrush().getValue() * lower) / 100);
    }

    /**
     * Centers on getCenter3 rather than on the argument, with a half-width of spacing times brush
     * value: center 20, spacing 3 and brush value 2 give 14 to 26.
     */
    protected final void layoutCentered(double lower) {
        double center = getCenter3();
        double delta = getSpacing() * getRenderer().getBrush().getValue();
        setLowerBound(center - delta);
        setUpperBound(center + delta);
    }

    /**
     * The half-width shrinks with the square root of the parent chart's point count: spacing 6
     * with 9 points gives 2, so lower 10 yields 8 to 12. The context's parent must be an
     * AbstractChartLayout, and with zero points the divisor is zero.
     */
    protected final void layoutByCount(double lower) {
        int pointCount = TypeUtil.cast(getLayoutContextView().getParent(), AbstractChartLayout.class).points.size();
        double spacing = getSpacing();
        setLowerBound(lower - spacing / MathUtils.sqrt(pointCount));
        setUpperBound(lower + spacing / MathUtils.sqrt(pointCount));
    }

    protected abstract double getSpacing();

    /**
     * Updates the paths in a fixed left, center, right order with the same available size.
     */
    @Override
    protected void beforeUpdate(FloatSize availableSize) {
        leftPath.update(availableSize);
        centerPath.update(availableSize);
        rightPath.update(availableSize);
    }

    protected abstract LinePainter getRenderer();

    /**
     * Marks every child pending after this node updates, so each child lays out again on the next
     * pass.
     */
    @Override
    protected void onUpdate(FloatSize size) {
        for (LayoutNode2 child : getChildren()) {
            child.markPending();
        }
    }

    final double getLowerBound() {
        return lowerBound;
    }

    final void setLowerBound(double lowerBound) {
        this.lowerBound = lowerBound;
    }

    final double getUpperBound() {
        return upperBound;
    }

    final void setUpperBound(double upperBound) {
        this.upperBound = upperBound;
    }

    final ShapeBase getLayoutContextView() {
        return layoutContext;
    }

    protected abstract void layoutContents();

    @Override
    protected void prepareRender() {
        // Rendering is skipped when the context view is hidden or its model is empty.
        if (!getLayoutContextView().isVisible5() || getLayoutContextView().getModel().isEmpty())
            return;

        ChartLayout3 layout = TypeUtil.cast(getParent(), AbstractChartLayout.class).getModel().getLayout();
		RectangleF2 renderBounds = new RectangleF2(
				getParent().getAbsoluteX(),
				getParent().getAbsoluteY(),
				getParent().getWidth52(),
				getParent().getHeight46());
        ShapeGroupBinder imageContext = new ShapeGroupBinder(layout);
        // The binder gets a copy of the parent's bounds and is detached in finally, so it is
        // released even when layoutContents throws.
        imageContext.reattach(renderBounds.copy());
        try {
            layoutContents();
        } finally {
            imageContext.detachFromOwner();
        }
    }

    protected abstract double getCenter3();
}
