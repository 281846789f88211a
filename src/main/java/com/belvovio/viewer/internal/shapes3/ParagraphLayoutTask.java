package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;

/**
 * Shape renderer.
 */
class ParagraphLayoutTask extends DualScale {
    /**
     * Shape to render.
     */
    private final ShapeFormatter4 formatter;

    public ParagraphLayoutTask(ShapeFormatter4 formatter, double tolerance) {
        super(tolerance, formatter.computeValue());
        this.formatter = formatter;
    }

    /**
     * Draws the background and the fill unless the hit test on the bounds succeeds.
     */
    @Override
    protected void prepareRender() {
        // Each call gets its own copy of the bounds, so a formatter that changes its argument
        // cannot affect the next step.
        RectangleF2 rectangle = getBounds().copy();
        if (!formatter.hitTest(rectangle.copy())) {
            formatter.drawBackground(rectangle.copy());
            formatter.drawShapeFill(rectangle.copy());
        }
    }

    /**
     * Draws the outline when visible.
     */
    @Override
    void onInitialize() {
        // An invisible task draws no outline.
        if (!isVisible5()) {
            return;
        }
        RectangleF2 rectangle = getBounds().copy();
        formatter.drawOutlineOf(rectangle.copy());
    }
}
