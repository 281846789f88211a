/*
 * Stroke control that sets pure stroke rendering. Each shape is mapped through the current
 * transform, shifted by half a pixel when stroke adjustment is on, and then converted to an
 * antialiased or aliased path to match the context.
 */
package com.belvovio.viewer.internal.stroke;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.s.c.pathsnapping.PathConverter;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;

import java.awt.RenderingHints;
import java.awt.Shape;

public class PureStrokeControl extends StrokeControl {

    public PureStrokeControl(Graphics2 g) {
        super(g);
    }

    @Override
    public void applyStrokeHint() {
        graphics.getGraphics2D().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    @Override
    public Shape transform(TransformMatrix ctm, Shape shape) {
        // The shift from adjustShape comes after the transform, so it moves the shape by 0.5 in
        // device units rather than in user units.
        shape = adjustShape(TransformUtil.transformShape(ctm, shape));

        // graphics must be a GraphicsContext here; its antialiasing flag decides which
        // PathConverter form the shape takes.
        if (((GraphicsContext) graphics).isAntialiasing()) {
            shape = PathConverter.toAntialiasedPath(shape);
        } else {
            shape = PathConverter.toAliasedPath(shape);
        }
        
        return shape;
    }
}
