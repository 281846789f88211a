/*
 * Shows the brush only where the path was stroked. The mask layer's pixels are kept in proportion
 * to the stroke layer's alpha, and the result is drawn onto the surface at (0, 0).
 */
package com.belvovio.viewer.internal.render;

import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

class MaskRenderer extends CompositeRenderer {

    protected MaskRenderer(Java2DGraphics surface, PaintBase brush) {
        super(surface, brush);
    }

    @Override
    protected void composite(RasterImage2 fill, RasterImage2 mask) {
        Graphics2D maskGraphics = mask.getNativeImage().createGraphics();
        // With DstIn, each mask pixel is scaled by the alpha of the fill pixel drawn over it. The
        // brush survives only under the black stroke.
        maskGraphics.setComposite(AlphaComposite.DstIn);
        maskGraphics.drawImage(fill.getNativeImage(), 0, 0, null);
        surface.getNativeGraphics().drawImage(mask.getNativeImage(), 0, 0, null);
    }
}
