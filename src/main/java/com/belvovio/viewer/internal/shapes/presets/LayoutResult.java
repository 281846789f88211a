/*
 * Holds a glyph's fill paths together with its text body properties. The references are final, but
 * BarLayout rewrites the points inside fill.
 */
package com.belvovio.viewer.internal.shapes.presets;

final class LayoutResult {
    private final TextBodyProperties path;

    public TextBodyProperties getPath() {
        return path;
    }

    private final ShapePathList fill;

    public ShapePathList getFill() {
        return fill;
    }

    public LayoutResult(ShapePathList fill, TextBodyProperties path) {
        this.fill = fill;
        this.path = path;
    }
}
