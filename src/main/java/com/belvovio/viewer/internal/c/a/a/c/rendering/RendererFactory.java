/*
 * Chooses a Renderer from the paint's type and the surface state, building a new instance on each
 * call. The tests run in a fixed order and the first match wins, so SolidBrush2 and GradientBrush
 * are handled the same whether or not the surface is antialiased.
 */
package com.belvovio.viewer.internal.c.a.a.c.rendering;

import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.drawing.paint.LinearGradientBrush2;

import java.awt.Rectangle;

/**
 * Brush renderer factory
 */
public class RendererFactory {
    /**
     * Creates a new renderer.
     */
    public static Renderer createRenderer(RenderContext2 context) {
        Java2DGraphics graphics = context.surface;
        PaintBase paint = context.paint;
        Renderer result;

        if (paint instanceof SolidBrush2) {
            result = new PatternRenderer();
        } else if (paint instanceof GradientBrush) {
            result = new MaskRenderer();
        } else if (graphics.isAntialiased()) {
            result = new ColorRenderer();
        } else if (paint instanceof TextureBrush && ((TextureBrush) paint).getMode() == 4) {
            result = new AlphaMaskRenderer();
        } else if (paint instanceof LinearGradientBrush2) {
            Rectangle bounds = context.shape.getBounds();
            // Large linear gradients are filled directly
            if (bounds.getWidth() * bounds.getHeight() > 1024 * 1024) {
                result = new ColorRenderer();
            } else {
                result = new BaseRenderer();
            }
        } else {
            result = new BaseRenderer();
        }
        return result;
    }
}
