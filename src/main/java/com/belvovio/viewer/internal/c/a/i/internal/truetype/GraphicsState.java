/*
 * Holds a blend mode, a matrix and a clip path as plain get/set state; a new instance starts with
 * a new GlyphTable, Point2D2.NEGATIVE_MAX as the blend mode and a new ClipPath, so no getter
 * returns null until a setter passes one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class GraphicsState {
    public GraphicsState() {
        this.setMatrix(new GlyphTable());
        blendMode = Point2D2.NEGATIVE_MAX;
        this.setClipPath(new ClipPath());
    }

    private Point2D2 blendMode;

    public Point2D2 getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(Point2D2 newValue) {
        blendMode = newValue;
    }

    private GlyphTable matrix;

    public GlyphTable getMatrix() {
        return matrix;
    }

    public void setMatrix(GlyphTable newValue) {
        matrix = newValue;
    }

    private ClipPath clipPath;

    ClipPath getClipPath() {
        return clipPath;
    }

    void setClipPath(ClipPath newValue) {
        clipPath = newValue;
    }

}
