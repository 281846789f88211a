/*
 * Adds a spacing and a slant (defaults 50 and 0.1) to CrossPaintContext; the three-argument
 * constructor also sets the inherited angle, and copy carries both values and owner into a new
 * instance.
 */
package com.belvovio.viewer.internal.text.style;

public class ScaledFontStyle extends CrossPaintContext {
    float spacing;
    float slant;

    public ScaledFontStyle() {
        this.spacing = 50.0F;
        this.slant = 0.1F;
    }

    public ScaledFontStyle(float spacing, float angle, float slant) {
        this.spacing = 50.0F;
        this.slant = 0.1F;
        this.spacing = spacing;
        this.slant = slant;
        this.angle = angle;
    }

    @Override
    public Object copy() {
        ScaledFontStyle copy = new ScaledFontStyle();
        super.copyTo(copy);
        copy.spacing = this.spacing;
        copy.slant = this.slant;
        copy.owner = this.owner;
        return copy;
    }
}
