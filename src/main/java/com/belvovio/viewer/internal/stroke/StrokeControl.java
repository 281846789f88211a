/*
 * Base stroke control bound to one Graphics2. apply() registers this object under
 * PATH_ADJUSTER_KEY and then calls applyStrokeHint, which does nothing here and is overridden by
 * subclasses to set KEY_STROKE_CONTROL. adjustShape adds a half-pixel translation when the context
 * reports stroke adjustment.
 */
package com.belvovio.viewer.internal.stroke;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.s.c.graphics.RenderingKeys;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;

import java.awt.Shape;

public class StrokeControl {

    /**
     * Identity scale with a 0.5 translation on both axes, so (10, 10) becomes (10.5, 10.5).
     */
    private static final TransformMatrix PIXEL_OFFSET = new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.5F, 0.5F);

    protected final Graphics2 graphics;

    public StrokeControl(Graphics2 g) {
        graphics = g;
    }

    /**
     * The adjuster hint is always set before the subclass stroke hint.
     */
    public final void apply() {
        applyRenderingHint();
        applyStrokeHint();
    }

    public Shape transform(TransformMatrix ctm, Shape shape) {
        return TransformUtil.transformShape(ctm, shape);
    }

    /**
     * Skipped when graphics is null.
     */
    protected void applyRenderingHint() {
        if (graphics != null) {
            graphics.getGraphics2D().setRenderingHint(RenderingKeys.PATH_ADJUSTER_KEY, this);
        }
    }

    protected void applyStrokeHint() {

    }

    public Shape adjustShape(Shape path) {
        if (isStrokeAdjustEnabled()) {
            return TransformUtil.transformShape(PIXEL_OFFSET, path);
        }
        return path;
    }

    /**
     * Casts graphics to GraphicsContext, so it works only when the Graphics2 given to the
     * constructor is one.
     */
    protected boolean isStrokeAdjustEnabled() {
        return ((GraphicsContext) graphics).isStrokeAdjust();
    }
}
