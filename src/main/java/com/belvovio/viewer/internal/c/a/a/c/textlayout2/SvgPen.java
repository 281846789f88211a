/*
 * Stroke for SVG output: it holds a color, a fixed width and a dash style that defaults to SOLID.
 * A static table maps each dashed style to its dash pattern.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.drawing.ArgbColor;

public class SvgPen implements Pen {
    private final SvgColor color;
    private final float width;
    private DashStyle dashStyle;

    /**
     * Patterns are read as alternating on and off lengths; for example, {3, 1, 1, 1} means dash 3,
     * gap 1, dot 1, gap 1. SOLID has no entry.
     */
    private static final Dictionary2<DashStyle, float[]> DASH_PATTERNS = new Dictionary2<DashStyle, float[]>();

    static {
        DASH_PATTERNS.insert(DashStyle.DASH, new float[]{3.0F, 1.0F});
        DASH_PATTERNS.insert(DashStyle.DOT, new float[]{1.0F, 1.0F});
        DASH_PATTERNS.insert(DashStyle.DASH_DOT, new float[]{3.0F, 1.0F, 1.0F, 1.0F});
        DASH_PATTERNS.insert(DashStyle.DASH_DOT_DOT, new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F});
    }

    public SvgPen(ArgbColor color, float width) {
        this.color = new SvgColor(color.copyColor());
        this.width = width;
        this.dashStyle = DashStyle.SOLID;
    }

    public SvgColor getColor() {
        return this.color;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public void setDashStyle(DashStyle value) {
        this.dashStyle = value;
    }

    /**
     * The lookup writes into a one-element array that serves as an out parameter, and the slot's
     * value is returned.
     */
    public float[] getDashPattern() {
        float[][] buffer0 = new float[1][];
        DASH_PATTERNS.tryGetValue(dashStyle, buffer0);
        return buffer0[0];
    }

    @Override
    public void run2() {
    }
}
