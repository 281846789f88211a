/*
 * Draws a chart shape inside its box. It bails out for locked shapes and for unusable boxes. It
 * then pushes a flip-and-rotate transform about the box centre, picks a drawing route by chart
 * type, draws the data-label overlay and pops the transform. The overlay is a separate shape whose
 * location, size, rotation and alignment are copied from the chart before it is drawn.
 * refreshLayout runs that copy step on its own.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

final class ChartRenderer extends ShapeRenderer8 {

    public ChartRenderer(Chart chart) {
        super(chart);
    }

    public final Chart getChart() {
        return (Chart) super.getShape();
    }

    public final void refreshLayout() {
        alignOverlay();
    }

    @Override
    void renderChildren(BaseTextRenderer renderer, RenderOptions options, StrokeStyle parent) {
        if (getShape().isLocked()) {
            return;
        }
        parent.throwIfLocked();
        ChartLayout3 layout = new ChartLayout3(getChart(), renderer, options);
        final ShapeBounds2 box = getBox();

        float x = box.getX(), y = box.getY();
        float width = box.getWidth(), height = box.getHeight();

        if (FloatUtil.isNaN(x) || FloatUtil.isNaN(y) ||
                FloatUtil.isNaN(width) || FloatUtil.isNaN(height)) {
            return;
        }

        // A box is skipped only when both sides are zero; a zero-width box with some height still
        // draws.
        if (box.getWidth() == 0 && box.getHeight() == 0) {
            return;
        }
        // Mirror around the box centre for each flipped axis.
        final Matrix2 transform = new Matrix2(
                box.getHorizontalFlip() == 1 ? -1 : 1, 0, 0, box.getVerticalFlip() == 1 ? -1 : 1,
                box.getHorizontalFlip() == 1 ? box.getCenterX() * 2 : 0,
                box.getVerticalFlip() == 1 ? box.getCenterY() * 2 : 0);

        // One flipped axis mirrors the picture and reverses the sense of rotation, so the angle is
        // negated when exactly one flip is set. Two flips cancel each other out.
        if (!FloatUtil.isNaN(box.getRotation())) {
            transform.rotateAround(
                    (box.getHorizontalFlip() == 1) ^ (box.getVerticalFlip() == 1) ? -box.getRotation() : box.getRotation(),
                    new FloatPoint(box.getCenterX(), box.getCenterY()), 0);
        }

        // Every drawing route below runs inside this transform, and popTransform at the end
        // removes it.
        renderer.concatTransform(transform);
        // Supported types draw through ChartLayout2, and only when the layout has data points.
        // Type 81 hands drawing to the parent shape's context. Numeric types choose ChartRenderer2
        // or ShapeLayout3 by ChartFlags. Any other type throws NotSupportedException2.
        if (getChart().isSupportedChartType()) {
            if (layout.getAllPoints().size() != 0) {
                (new ChartLayout2(layout)).refresh();
            }
        } else {
            if (getChart().getType() == 81) {
                if (getShape().getParentShape() != null) {
                    getShape().getParentShape().getContext().renderChildren(renderer, options, parent);
                }
            } else if (ElementTypeUtils.isNumericType(getChart().getType())) {
                if (ChartFlags.isEnabled(getChart())) {
                    ChartRenderer2.render(layout);
                } else {
                    ShapeLayout3.renderShape(layout);
                }
            } else {
                throw new NotSupportedException2("Chart type is not supported for rendering");
            }
        }

        renderOverlay(renderer, options, parent);
        renderer.popTransform();
    }

    private void renderOverlay(BaseTextRenderer renderer, RenderOptions options, StrokeStyle parent) {
        if (getChart().peekDataLabels() != null) {
            this.alignOverlay();
            ShapeGroupBinder binder = new ShapeGroupBinder();
            // attach and detach may replace the renderer, so it travels through a one-element
            // array and is read back after each call. The labels are drawn with whatever renderer
            // attach left in the array.
            BaseTextRenderer[] boundRenderer = {renderer};
            binder.attach(boundRenderer, ((ShapeBounds2) getShape().getShapeFrame()).toRectangle().copy());
            renderer = boundRenderer[0];
            getChart().peekDataLabels().getContext().renderChildren(renderer, options, parent);
            boundRenderer[0] = renderer;
            binder.detach(boundRenderer);
            renderer = boundRenderer[0];
        }
    }

    /**
     * Expects the chart to have data labels, which renderOverlay checks before calling. Copies the
     * chart's location, size, rotation and both alignments onto the labels' own placement.
     */
    private void alignOverlay() {
        ElementPlacement placement = getShape().getShapeTransform();
        ElementPlacement overlayPlacement = getChart().peekDataLabels().getShapeTransform();

        overlayPlacement.copyLocation(new PointD(getShape().getX(), getShape().getY()));
        getChart().peekDataLabels().resize(getShape().getWidth(), getShape().getHeight());
        overlayPlacement.setPlacement(placement.getRotation(), placement.getHorizontalAlignment(),
                placement.getVerticalAlignment());
    }
}
