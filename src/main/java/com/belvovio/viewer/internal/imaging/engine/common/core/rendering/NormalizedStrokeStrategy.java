package com.belvovio.viewer.internal.imaging.engine.common.core.rendering;

import com.belvovio.viewer.internal.imaging.engine.common.core.geometry.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.RenderingHints;
import java.awt.Shape;

public class NormalizedStrokeStrategy extends RenderingStrategy {
    /**
     * Initializes a new instance of the {@code NormalizedStrokeStrategy} class.
     */
    public NormalizedStrokeStrategy(Graphics2 graphics) {
        super(graphics);
    }

    /**
     * Applies the stroke control for the current strategy.
     */
    @Override
    public void applyStrokeControl() {
        // Normalized stroking lets Java2D adjust stroke geometry for consistent rendering.
        graphics.getNativeGraphics().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    }

    /**
     * Transforms shape if needed.
     */
    @Override
    public Shape transformShape(Matrix2 matrix, Shape shape) {
        // Same as the base class: there is no pixel offset or rounding here, because stroke
        // normalization handles alignment.
        return AntiDiagonalPaintContext.transformShape(matrix, shape);
    }
}
