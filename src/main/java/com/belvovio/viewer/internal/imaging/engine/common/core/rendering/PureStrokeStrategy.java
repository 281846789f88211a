/*
 * Makes Java2D draw strokes without normalizing them and snaps each transformed shape to a grid
 * itself. Rendering starts from the base applyRenderingHints, which sets the strategy marker and
 * then calls applyStrokeControl; transformShape applies the matrix, then the base half-pixel
 * offset, then rounding.
 */
package com.belvovio.viewer.internal.imaging.engine.common.core.rendering;

import com.belvovio.viewer.internal.imaging.engine.common.core.geometry.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.imaging.core.engine.common.rounding.ShapeRounder;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.RenderingHints;
import java.awt.Shape;

public class PureStrokeStrategy extends RenderingStrategy {
    /**
     * Initializes a new instance of the {@code PureStrokeStrategy} class.
     */
    public PureStrokeStrategy(Graphics2 graphics) {
        super(graphics);
    }

    /**
     * Applies the stroke control for the current strategy.
     */
    @Override
    public void applyStrokeControl() {
        // With pure stroke control Java2D leaves the geometry as given, so the rounding in
        // transformShape alone decides pixel placement.
        graphics.getNativeGraphics().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    /**
     * Transforms shape if needed.
     */
    @Override
    public Shape transformShape(Matrix2 matrix, Shape shape) {
        // The offset goes on after the matrix, so its 0.5 shift is not scaled by that matrix.
        shape = this.applyPixelOffset(AntiDiagonalPaintContext.transformShape(matrix, shape));
        // The cast needs graphics to be a Java2DGraphics; any other Graphics2 throws
        // ClassCastException.
        if (((Java2DGraphics) graphics).isAntialiased()) {
            shape = ShapeRounder.roundToQuarterShape(shape);
        } else {
            shape = ShapeRounder.roundNearHalfShape(shape);
        }
        return shape;
    }
}
