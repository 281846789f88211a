/*
 * Keeps a composite mode and quality for one canvas and, on construction and after each setter,
 * rebuilds the Graphics2D composite of that canvas from both values. The quality decides whether
 * the AlphaComposite chosen for the mode is wrapped in GammaComposite.
 */
package com.belvovio.viewer.internal.c.a.e.a.composite;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeSettings {

    private Canvas2 canvas;

    // Default values indicate compositing settings that would emulate Java2D's default behavior.
    private int mode = 0;

    private int quality = 0;


    public CompositeSettings(Canvas2 canvas) {
        this.canvas = canvas;
        // Applies the defaults at once, so the canvas composite matches the fields before any
        // setter is called.
        apply(mode, quality);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int newMode) {
        mode = newMode;
        apply(mode, quality);
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int newQuality) {
        this.quality = newQuality;
        apply(mode, this.quality);
    }

    private void apply(int mode, int quality) {
        Composite composite;
        if (usesGamma(quality)) {
            composite = new GammaComposite(toAwtComposite(mode));
        } else {
            composite = toAwtComposite(mode);
        }
        canvas.getGraphics2D().setComposite(composite);
    }

    // mode 1 copies the source; any other mode draws the source over the destination
    private Composite toAwtComposite(int mode) {
        return (mode == 1) ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }

    private boolean usesGamma(int quality) {
        // Only these two quality values turn on gamma-adjusted blending; 0 and any other value use
        // the plain AlphaComposite.
        return quality == 3 || quality == 2;
    }
}
