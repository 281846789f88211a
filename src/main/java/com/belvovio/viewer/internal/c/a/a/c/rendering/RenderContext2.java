/*
 * Holds, in final fields, what a Renderer needs: the surface, its Graphics2D, transforms, paint,
 * clip, shape and shape mapper. The fields are final but the objects are shared; BaseRenderer
 * builds a second context with a shifted transform and shape around the same paint object.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.imaging.engine.common.core.rendering.RenderingStrategy;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Rendering context
 */
public class RenderContext2 {
    public final Java2DGraphics surface;
    /**
     * Read once from surface.getNativeGraphics() in the constructor; every renderer draws through
     * it.
     */
    public final Graphics2D graphics;
    public final Matrix2 transform;
    public final PaintBase paint;
    public final Matrix2 baseTransform;
    public final Shape clip;
    public final Shape shape;
    /**
     * MaskRenderer passes tile and path shapes through this before filling them.
     */
    public final RenderingStrategy shapeMapper;

    public RenderContext2(Java2DGraphics surface, Matrix2 imageTransform, PaintBase paint, Matrix2 baseTransform,
                          Shape clip, Shape shape, RenderingStrategy shapeMapper) {
        this.surface = surface;
        this.graphics = surface.getNativeGraphics();
        this.transform = imageTransform;
        this.paint = paint;
        this.baseTransform = baseTransform;
        this.clip = clip;
        this.shape = shape;
        this.shapeMapper = shapeMapper;
    }
}
