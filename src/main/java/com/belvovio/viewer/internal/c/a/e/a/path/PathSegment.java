/*
 * Pairs a stroke item list with a fill item list for one contour; the builders add items at either
 * end and drain both lists when writing.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

public class PathSegment {

    private PathItemList stroke;
    private PathItemList fill;

    public PathSegment() {
        stroke = new LinkedPathItemList();
        fill = new LinkedPathItemList();
    }

    public PathSegment copy() {
        // Both lists are copied item by item, so draining one segment leaves the copy intact.
        PathSegment result = new PathSegment();
        result.stroke = stroke.copy();
        result.fill = fill.copy();
        return result;
    }

    public PathItemList getStroke() {
        return stroke;
    }

    public PathItemList getFill() {
        return fill;
    }

    public void prependStroke(PathItem item) {
        stroke.addFirst(item);
    }

    public void appendStroke(PathItem item) {
        stroke.addLast(item);
    }

    public void prependFill(PathItem item) {
        fill.addFirst(item);
    }

    public void appendFill(PathItem item) {
        fill.addLast(item);
    }

}
