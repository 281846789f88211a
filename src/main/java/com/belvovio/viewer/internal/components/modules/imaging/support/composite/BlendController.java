/*
 * Keeps an alpha value and a blend mode for one RenderTarget and sets a matching Composite on its
 * Graphics2D, at construction and after each setter. The stored alpha selects the AlphaComposite
 * rule, and blend modes 2 and 3 wrap that rule in GammaComposite.
 */
package com.belvovio.viewer.internal.components.modules.imaging.support.composite;

import com.belvovio.viewer.internal.components.modules.imaging.support.geometry6.RenderTarget;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class BlendController {
    private RenderTarget target;
    private int alpha = 0;
    private int blendMode = 0;

    public BlendController(RenderTarget target) {
        this.target = target;
        // With the initial zeros, modeToComposite(0) gives SrcOver and needsGamma(0) is false, so
        // the target starts with plain SrcOver.
        this.applyComposite(alpha, blendMode);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.applyComposite(this.alpha, blendMode);
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
        this.applyComposite(alpha, this.blendMode);
    }

    private void applyComposite(int alpha, int blendMode) {
        Composite composite;
        // For example, blendMode 2 with alpha 1 gives a GammaComposite wrapping
        // AlphaComposite.Src.
        if (needsGamma(blendMode)) {
            composite = new GammaComposite(modeToComposite(alpha));
        } else {
            composite = modeToComposite(alpha);
        }
        // Each call replaces the composite on the target's Graphics2D, so a setter affects what is
        // drawn afterwards.
        target.getGraphics2D().setComposite(composite);
    }

    private Composite modeToComposite(int mode) {
        return mode == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }

    // Blend modes 2 and 3 compose in linear gamma
    private boolean needsGamma(int blendMode) {
        return blendMode == 3 || blendMode == 2;
    }
}
