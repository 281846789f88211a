/*
 * Groups four Border edges with per-edge widths, a spacing length and a collapsed flag. All widths
 * and the spacing start at zero in unit code 4, and collapsed starts false. Only getters are
 * exposed, so callers change values through the returned objects.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public class BorderSet {

    private Border _top;
    private Border _right;
    private Border _bottom;
    private Border _left;
    private boolean collapsed = false;
    private Length topWidth = new Length(0.0F, 4);
    private Length rightWidth = new Length(0.0F, 4);
    private Length bottomWidth = new Length(0.0F, 4);
    private Length leftWidth = new Length(0.0F, 4);
    private Length spacing = new Length(0.0F, 4);

    public Border getTop() {
        return _top;
    }

    public Border getRight() {
        return _right;
    }

    public Border getBottom() {
        return _bottom;
    }

    public Border getLeft() {
        return _left;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public Length getTopWidth() {
        return topWidth;
    }

    public Length getRightWidth() {
        return rightWidth;
    }

    public Length getBottomWidth() {
        return bottomWidth;
    }

    public Length getLeftWidth() {
        return leftWidth;
    }

    public Length getSpacing() {
        return spacing;
    }

    public BorderSet() {
        _top = new Border();
        // Each side is its own deep clone of the default top border, so changing one side's colour
        // leaves the others alone. All four still share one width Length, because deepClone passes
        // the same Length on.
        _right = (Border) _top.deepClone();
        _bottom = (Border) _top.deepClone();
        _left = (Border) _top.deepClone();
    }
}
