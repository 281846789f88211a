/*
 * Keeps a composite rule and a gamma mode, and sets the matching java.awt.Composite on the
 * Graphics2D of a Graphics2 whenever either one changes, once in the constructor too. Rule 1
 * selects AlphaComposite.Src and any other rule selects SrcOver; gamma 2 or 3 wraps that choice in
 * a GammaComposite.
 */
package com.belvovio.viewer.internal.c.a.s.c.aO;

import com.belvovio.viewer.internal.c.a.s.c.I.Graphics2;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class CompositeController {
    private final Graphics2 graphics;

    private int rule;

    private int gamma;

    public CompositeController(Graphics2 graphics, int rule, int gamma) {
        this.graphics = graphics;

        this.rule = rule;

        this.gamma = gamma;

        // Applied at construction so the graphics already matches the fields before any setter
        // runs.
        applyComposite(this.rule, this.gamma);
    }

    /**
     * Gets the rule.
     *
     * @return The rule.
     */
    public int getRule() {
        return this.rule;
    }

    /**
     * Sets the rule.
     */
    public void setRule(int rule) {
        this.rule = rule;

        applyComposite(this.rule, this.gamma);
    }

    /**
     * Gets the gamma.
     *
     * @return The gamma.
     */
    public int getGamma() {
        return this.gamma;
    }

    /**
     * Sets the gamma.
     */
    public void setGamma(int gamma) {
        this.gamma = gamma;

        applyComposite(this.rule, this.gamma);
    }

    /**
     * For example, rule 1 with gamma 3 yields a GammaComposite around AlphaComposite.Src, while
     * rule 0 with gamma 1 yields plain SrcOver.
     */
    private void applyComposite(int rule, int gamma) {
        Composite composite;
        if (usesGamma(gamma)) {
            composite = new GammaComposite(compositeFor(rule));
        } else {
            composite = compositeFor(rule);
        }

        graphics.getGraphics2D().setComposite(composite);
    }

    private Composite compositeFor(int rule) {
        if (rule == 1) {
            return AlphaComposite.Src;
        }

        return AlphaComposite.SrcOver;
    }

    private boolean usesGamma(int gamma) {
        return gamma == 3 || gamma == 2;
    }
}
