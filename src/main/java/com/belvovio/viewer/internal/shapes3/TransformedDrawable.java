/*
 * Draws a base image and an optional overlay onto a graphics target, placing the overlay at the
 * stored bounds scaled by the factor passed to apply.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class TransformedDrawable implements ShapeCallback {
    private PixelFormats baseImage;
    private PixelFormats overlayImage;
    /**
     * Bounds are copied in both the getter and the setter, so callers never share the stored
     * point.
     */
    private Point2 bounds = new Point2();

    public final PixelFormats getBaseImage() {
        return this.baseImage;
    }

    public final void setBaseImage(PixelFormats value) {
        this.baseImage = value;
    }

    public final PixelFormats getOverlayImage() {
        return this.overlayImage;
    }

    public final void setOverlayImage(PixelFormats value) {
        this.overlayImage = value;
    }

    public final Point2 getBounds() {
        return this.bounds.copy();
    }

    public final void setBounds(Point2 value) {
        this.bounds = value.copy();
    }

    @Override
    public final void apply(float scale, Graphics2 g) {
        // The target is cleared to transparent first so no earlier drawing shows around the base
        // image, which is drawn at the origin.
        g.clear(ArgbColor.getTransparent().duplicate());
        g.drawImage(this.getBaseImage(), 0, 0);
        if (this.getOverlayImage() != null) {
            // The overlay offset is the bound times the scale: for example, scale 2 and bounds.x
            // 10 give an x of 20.
            int overlayX = TypeUtil.toInt(scale * this.getBounds().x, 13);
            int overlayY = TypeUtil.toInt(scale * this.getBounds().y, 13);
            g.drawImage(this.getOverlayImage(), overlayX, overlayY);
        }

    }
}
