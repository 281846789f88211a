/*
 * Brush whose paint comes from a TextOptions2 gradient built from a mode and start and end ARGB
 * colors. update and prepare both end in refresh, which asks that gradient to prepare itself.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.drawing2.TextOptions2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

import java.awt.Paint;

public class GradientPaintFont extends Brush2 implements ChartCategoryData {
    private TextOptions2 gradient;
    /**
     * Alpha is only stored here and is not passed to the gradient. copy does not carry it either,
     * so a copy starts at 1.0.
     */
    private float alpha = 1.0F;

    public GradientPaintFont(int mode, ArgbColor startColor, ArgbColor endColor) {
        gradient = new TextOptions2(mode, startColor, endColor);
    }

    public int getGradientMode() {
        return gradient.getMode();
    }

    public ArgbColor getStartColor() {
        return gradient.getStartColor();
    }

    public ArgbColor getEndColor() {
        return gradient.getEndColor();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public Object copy() {
        return new GradientPaintFont(getGradientMode(), getStartColor(), getEndColor());
    }

    /**
     * The flag is ignored, so every path runs the same gradient preparation.
     */
    protected void refresh(boolean flag) {
        gradient.prepare();
    }

    @Override
    public Brush2 getGradient() {
        return gradient;
    }

    @Override
    public void update() {
        prepare();
    }

    @Override
    public void prepare() {
        refresh(true);
    }

    @Override
    public Paint getPaint() {
        return gradient.getPaint();
    }
}
