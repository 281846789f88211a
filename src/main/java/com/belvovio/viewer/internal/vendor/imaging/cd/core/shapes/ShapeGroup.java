/*
 * Pairs an array of path shapes with the StyledBrush they are drawn with; both are set once and
 * returned as stored.
 */
package com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes;

public class ShapeGroup {
    private PathStyle[] paths;
    private StyledBrush paint;

    public ShapeGroup(PathStyle[] shapes, StyledBrush paint) {
        paths = shapes;
        this.paint = paint;
    }

    public final PathStyle[] getPaths() {
        return paths;
    }

    public final StyledBrush getPaint() {
        return paint;
    }
}
