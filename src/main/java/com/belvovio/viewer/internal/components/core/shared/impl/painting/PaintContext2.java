/*
 * Holds everything one PaintStep needs for a fill as public final references: the target surface
 * and its Graphics2D, the shape and clip, the brush with its own transform, the overall transform
 * and a ShapeRenderer that steps use to map shapes. PaintStepFactory reads it to choose a step,
 * and the step reads it to draw.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.painting;

import com.belvovio.viewer.internal.components.core.shared.impl.drawing2d.Matrix;
import com.belvovio.viewer.internal.components.core.shared.impl.output.RenderSurface;
import com.belvovio.viewer.internal.components.core.shared.impl.transform.ShapeRenderer;
import com.belvovio.viewer.internal.components.core.shared.impl.drawing.Brush;

import java.awt.Graphics2D;
import java.awt.Shape;

public class PaintContext2 {
    public final RenderSurface source;
    public final Graphics2D graphics;
    public final Matrix transform;
    public final Brush paint;
    public final Matrix paintTransform;
    public final Shape clip;
    public final Shape shape;
    public final ShapeRenderer shapeRenderer;

    public PaintContext2(
            RenderSurface source,
            Matrix transform,
            Brush paint,
            Matrix paintTransform,
            Shape clip,
            Shape shape,
            ShapeRenderer shapeRenderer
    ) {
        this.source = source;
        // The Graphics2D is fetched once here, so source must be non-null, and steps use this
        // cached object instead of asking the surface again.
        this.graphics = source.getGraphics2D();
        this.transform = transform;
        this.paint = paint;
        this.paintTransform = paintTransform;
        this.clip = clip;
        this.shape = shape;
        this.shapeRenderer = shapeRenderer;
    }
}
