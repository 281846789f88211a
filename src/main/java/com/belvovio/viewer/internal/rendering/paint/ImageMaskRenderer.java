/*
 * Finishes masked rendering by cutting the content layer down to the mask and drawing the result
 * onto the context's graphics.
 */
package com.belvovio.viewer.internal.rendering.paint;

import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

class ImageMaskRenderer extends MaskedRenderer {
    protected ImageMaskRenderer(Graphics2DCanvas context, TransformablePaint style) {
        super(context, style);
    }

    @Override
    protected void compose(RasterBitmap mask, RasterBitmap content) {
        Graphics2D g2 = content.getBufferedImage().createGraphics();
        // DstIn scales each content pixel by the mask's alpha, so content survives only where the
        // mask shape was filled.
        g2.setComposite(AlphaComposite.DstIn);
        g2.drawImage(mask.getBufferedImage(), 0, 0, null);
        this.context.getGraphics7().drawImage(content.getBufferedImage(), 0, 0, null);
    }
}
