/*
 * Holds a fill and turns it into a brush, with fillMode choosing the source: 0 is a lazily created
 * gradient fill, 1 a lazily created pattern fill, 2 a stored pair of colors, and anything else
 * plain white. The render entry points either build or take a path and pass it on to
 * renderWithStyle. The exception is mode 0 of render, which goes straight to the gradient together
 * with the style state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;

class FillFormat {
    private int fillMode;
    /**
     * Set only by setTwoColorFill, and mode 2 reads it, so it must have been set that way before a
     * mode 2 fill renders.
     */
    private com.belvovio.viewer.internal.pdf.content.GradientPaintFont colorPair = null;
    private GradientFillFormat gradientFill;
    private RenderSettings patternFill;

    /**
     * Created on first access, so callers always get a gradient object they can configure.
     */
    GradientFillFormat getGradientFill() {
        if (this.gradientFill == null) {
            this.gradientFill = new GradientFillFormat();
        }
        return this.gradientFill;
    }

    RenderSettings getPatternFill() {
        if (this.patternFill == null) {
            this.patternFill = new RenderSettings();
        }
        return this.patternFill;
    }

    int getFillMode() {
        return this.fillMode;
    }

    void setFillMode(int mode) {
        this.fillMode = mode;
    }

    /**
     * Also switches the fill to mode 2, so the next render uses this color pair.
     */
    void setTwoColorFill(ArgbColor startColor, ArgbColor endColor, int gradientMode) {
        this.fillMode = 2;
        this.colorPair = new com.belvovio.viewer.internal.pdf.content.GradientPaintFont(gradientMode, startColor, endColor);
    }

    /**
     * Mode 0 hands the style state, path and both floats to the gradient. Modes 1 and 2 ignore the
     * state and floats and render at alpha 1.0.
     */
    public com.belvovio.viewer.internal.shapes.base.system.drawing.Brush2 render(StyleState3 state, PathBuilder path, float scale, float bounds) throws Exception {
        switch (this.fillMode) {
            case 0:
                return getGradientFill().createBrush(state, path, scale, bounds);
            case 1:
                return renderWith(path, false, 1.0f);
            case 2:
                return renderWith(path, false, 1.0f);
            default:
                return new com.belvovio.viewer.internal.color.SolidBrush2(ArgbColor.white());
        }
    }

    /**
     * Builds a rectangle path from the bounds and renders it with the boolean false and alpha 1.0.
     */
    public com.belvovio.viewer.internal.shapes.base.system.drawing.Brush2 renderFor(com.belvovio.viewer.internal.color.RectangleF2 bounds) throws Exception {
        PathBuilder path = new PathBuilder();
        path.addRectangle(bounds);
        return renderWith(path, false, 1.0f);
    }

    /**
     * The float is passed on as the alpha, and no graphics state is given.
     */
    public com.belvovio.viewer.internal.shapes.base.system.drawing.Brush2 renderWith(PathBuilder shapePath, boolean scale, float bounds) throws Exception {
        return renderWithStyle(shapePath, null, scale, bounds);
    }

    /**
     * Mode 0 passes the path, the tiling flag and the alpha to the gradient; mode 1 passes only
     * the path and the alpha to the pattern.
     */
    public com.belvovio.viewer.internal.shapes.base.system.drawing.Brush2 renderWithStyle(PathBuilder pathBuilder, com.belvovio.viewer.internal.pdf.content.GraphicsState2 gs, boolean tilePattern, float alpha) throws Exception {
        switch (this.fillMode) {
            case 0:
                return getGradientFill().createBrush(pathBuilder, null, tilePattern, alpha);
            case 1:
                return getPatternFill().render(pathBuilder, alpha);
            case 2:
                // Color channels are scaled by alpha; the alpha channel is kept.
                ArgbColor col1 = ArgbColor.fromRgba(this.colorPair.getStartColor().getA() & 255, (int) ((this.colorPair.getStartColor().getR() & 255) * alpha), (int) ((this.colorPair.getStartColor().getG() & 255) * alpha), (int) ((this.colorPair.getStartColor().getB() & 255) * alpha));
                ArgbColor col2 = ArgbColor.fromRgba(this.colorPair.getEndColor().getA() & 255, (int) ((this.colorPair.getEndColor().getR() & 255) * alpha), (int) ((this.colorPair.getEndColor().getG() & 255) * alpha), (int) ((this.colorPair.getEndColor().getB() & 255) * alpha));
                // A new pair object is built on each call, so colorPair keeps its original colors.
                return new com.belvovio.viewer.internal.pdf.content.GradientPaintFont(this.colorPair.getGradientMode(), col1, col2);
            default:
                return new com.belvovio.viewer.internal.color.SolidBrush2(ArgbColor.white());
        }
    }
}
