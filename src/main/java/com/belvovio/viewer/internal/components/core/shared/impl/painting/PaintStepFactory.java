/*
 * Chooses the PaintStep for a context by testing the brush type and the surface in a fixed order,
 * so the first rule that matches decides.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.painting;

import com.belvovio.viewer.internal.components.core.shared.impl.drawing.Brush;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.components.core.shared.impl.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.components.core.shared.impl.output.RenderSurface;

import java.awt.Rectangle;

public class PaintStepFactory {
    /**
     * Order matters: solid and path-gradient brushes get their own steps even on surfaces that
     * support direct painting, while wrap-mode-4 textures and gradients are examined only when the
     * surface does not. Anything left unmatched goes to CrossPaintContext.
     */
    public static PaintStep createStep(PaintContext2 context) {
        RenderSurface source = context.source;
        Brush paint = context.paint;

        if (paint instanceof SolidBrush2) {
            return new PatternPaintStep();
        }

        if (paint instanceof PathGradientBrush) {
            return new TiledPaintStep();
        }

        if (source.supportsDirectPaint()) {
            return new SolidPaintStep();
        }

        if (paint instanceof TextureBrush && ((TextureBrush) paint).getWrapMode() == 4) {
            return new DiagonalPaintContext();
        }

        if (paint instanceof GradientBrush) {
            Rectangle bounds = context.shape.getBounds();
            // Areas above 1024x1024 pixels are filled directly with the paint
            if (bounds.getWidth() * bounds.getHeight() > 1.048576E6) {
                return new SolidPaintStep();
            }
        }

        return new CrossPaintContext();

    }
}
