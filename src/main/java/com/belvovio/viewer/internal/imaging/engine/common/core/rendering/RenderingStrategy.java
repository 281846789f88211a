package com.belvovio.viewer.internal.imaging.engine.common.core.rendering;

import com.belvovio.viewer.internal.imaging.engine.common.core.geometry.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;
import com.belvovio.viewer.internal.imaging.engine.common.core.graphics.RenderingHintKeys;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.Shape;

/**
 * Defines strategy for rendering shapes and lines.
 */
public class RenderingStrategy {
    /**
     * Shifts by half a pixel on both axes without scaling. For example, point (10, 20) becomes
     * (10.5, 20.5).
     */
    private static final Matrix2 HALF_PIXEL_OFFSET = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.5f, 0.5f);
    protected final Graphics2 graphics;

    /**
     * Initializes a new instance of the {@code RenderingStrategy} class.
     *
     * @param graphics The graphics object.
     */
    public RenderingStrategy(Graphics2 graphics) {
        this.graphics = graphics;
    }

    /**
     * Applies the rendering hints.
     */
    public final void applyRenderingHints() {
        // The strategy is stored on the native graphics before the stroke hint is set.
        this.setRenderingMarker();
        this.applyStrokeControl();
    }

    /**
     * Transforms shape if needed.
     */
    public Shape transformShape(Matrix2 matrix, Shape shape) {
        return AntiDiagonalPaintContext.transformShape(matrix, shape);
    }

    /**
     * Sets current rendering strategy into graphics object.
     */
    protected void setRenderingMarker() {
        if (graphics != null) {
            // Stores this strategy under STRATEGY_KEY, so code holding only the native graphics
            // can look it up.
            graphics.getNativeGraphics().setRenderingHint(RenderingHintKeys.STRATEGY_KEY, this);
        }
    }

    /**
     * Applies the stroke control for the current strategy.
     */
    protected void applyStrokeControl() {
    }

    /**
     * Applies pixel offset to shape if needed.
     **/
    public Shape applyPixelOffset(Shape shape) {
        if (this.usesPixelOffset()) {
            // Applied after the caller's matrix, so the half-pixel shift is in device space.
            return AntiDiagonalPaintContext.transformShape(HALF_PIXEL_OFFSET, shape);
        }
        return shape;
    }

    /**
     * Indicates whether this strategy uses pixel offset.
     */
    protected boolean usesPixelOffset() {
        // graphics must be a Java2DGraphics here, or the cast throws ClassCastException.
        return ((Java2DGraphics) graphics).isTextRotated();
    }
}
