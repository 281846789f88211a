/*
 * Stroke control that asks Java2D for normalized strokes and maps shapes through the current
 * transform only, without the half-pixel shift or path conversion done by PureStrokeControl.
 */
package com.belvovio.viewer.internal.stroke;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;

import java.awt.RenderingHints;
import java.awt.Shape;

public class NormalizeStrokeControl extends StrokeControl {

    public NormalizeStrokeControl(Graphics2 g) {
        super(g);
    }

    @Override
    public void applyStrokeHint() {
        graphics.getGraphics2D().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    }

    @Override
    public Shape transform(TransformMatrix ctm, Shape shape) {
        return TransformUtil.transformShape(ctm, shape);
    }

}
