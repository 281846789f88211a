/*
 * Puts a Composite on the native graphics of a Graphics2 and keeps it in step with a rule and a
 * gamma mode. The constructor and both setters call apply, so each change replaces the composite
 * at once, using the other setting as last stored.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.composite;

import com.belvovio.viewer.internal.drawing.Graphics2;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeSetter {

    private final Graphics2 graphics;
    private int rule;
    private int gammaMode;

    public CompositeSetter(Graphics2 graphics, int rule, int gammaMode) {
        this.graphics = graphics;
        this.rule = rule;
        this.gammaMode = gammaMode;

        apply(rule, gammaMode);
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
        apply(this.rule, this.gammaMode);
    }

    public int getGammaMode() {
        return gammaMode;
    }

    public void setGammaMode(int gammaMode) {
        this.gammaMode = gammaMode;
        apply(this.rule, this.gammaMode);
    }

    private void apply(int rule, int gammaMode) {
        Composite baseComposite = toComposite(rule);
        Composite composite;
        // Gamma modes 2 and 3 wrap the base composite so blending runs on gamma-converted pixels;
        // any other mode uses the base composite directly.
        if (needsGamma(gammaMode)) {
            composite = new GammaComposite(baseComposite);
        } else {
            composite = baseComposite;
        }

        graphics.getNativeGraphics().setComposite(composite);
    }

    private Composite toComposite(int rule) {
        // Only rule 1 selects Src; every other value, including 0 or negatives, falls back to
        // SrcOver.
        return rule == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver;
    }
    
    private boolean needsGamma(int gammaMode) {
        return gammaMode == 3 || gammaMode == 2;
    }
}
