/*
 * Holds a rectangle with a reversed flag, a style point, a repeat count, offsets and an index, and
 * compares these rectangles. It tests containment and overlap, and counts how many copies of
 * another map's rectangle, laid out as a grid from that rectangle's origin, touch this one.
 * Overlap counts only when the intersection is more than half a unit in both width and height. The
 * two shorter constructors set repeat to 1, and index starts at -1.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

public class GlyphCharMap {

    private RectangleF2 bounds;
    private boolean reversed = false;
    private int repeat = 0;
    private PointF2 style;
    private int offsetX = 0;
    private int offsetY = 0;
    private int index = -1;

    public RectangleF2 getBounds() {
        return bounds;
    }

    public boolean isReversed() {
        return reversed;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int value) {
        repeat = value;
    }

    public PointF2 getStyle() {
        return style;
    }

    public GlyphCharMap(float left, float top, float width, float height, boolean reversed, PointF2 style) {
        bounds = new RectangleF2();
        bounds.setX(left);
        bounds.setY(top);
        bounds.setWidth(width);
        bounds.setHeight(height);
        this.reversed = reversed;
        this.repeat = 1;
        this.style = style;
    }

    public GlyphCharMap(RectangleF2 bounds, boolean reversed, PointF2 style) {
        this.bounds = bounds;
        this.reversed = reversed;
        this.repeat = 1;
        this.style = style;
    }

    public GlyphCharMap(RectangleF2 bounds, boolean reversed, int repeat, PointF2 style) {
        this.bounds = bounds;
        this.reversed = reversed;
        this.repeat = repeat;
        this.style = style;
    }

    /**
     * True when this map's bounds lie inside the child's bounds, with equal edges allowed. For
     * example, these bounds at 10,10 to 20,20 inside a child at 0,0 to 30,30 give true.
     */
    public boolean contains(GlyphCharMap child) {
        RectangleF2 r2 = child.bounds;
        boolean inside = bounds.getX() >= r2.getX() && bounds.getY() >= r2.getY()
                && bounds.getRight() <= r2.getRight() && bounds.getBottom() <= r2.getBottom();
        return inside;
    }

    /**
     * Steps a tile the child's size from the child's origin: column h moves right, or left when
     * reversed, and row w moves down. Each tile that intersects these bounds adds one. Loop limits
     * are the size ratio plus 2: width 10 over tile width 4 allows h of 0 to 4.
     */
    public int countTiles(GlyphCharMap child) {
        RectangleF2 r2 = child.bounds;
        RectangleF2 tile = new RectangleF2();

        int index = 0;
        for (int h = 0; h < bounds.getWidth() / r2.getWidth() + 2; h++) {
            for (int w = 0; w < bounds.getHeight() / r2.getHeight() + 2; w++) {
                // place the tile at column h, row w
                if (isReversed()) {
                    tile.setX(r2.getX() - r2.getWidth() * h);
                } else {
                    tile.setX(r2.getX() + r2.getWidth() * h);
                }

                tile.setY(r2.getY() + r2.getHeight() * w);
                tile.setWidth(r2.getWidth());
                tile.setHeight(r2.getHeight());

                if (intersects(tile, bounds)) {
                    index++;
                }

                if (isReversed()) {
                    // tile lies left of and below the bounds: done
                    if (tile.getRight() < bounds.getLeft() && tile.getTop() > bounds.getBottom()) {
                        return index;
                    }
                } else {
                    // tile lies right of and below the bounds: done
                    if (tile.getLeft() > bounds.getRight() && tile.getTop() > bounds.getBottom()) {
                        return index;
                    }
                }
            }
        }

        // Reached only when no tile meets the end test inside the loop limits. The count gathered
        // so far is then dropped and 1 is returned.
        return 1;
    }

    static boolean intersects(RectangleF2 r1, RectangleF2 r2) {
        // Built from r1's location and size so that intersect changes a new rectangle and not r1.
        RectangleF2 intersect = new RectangleF2(r1.getLocation(), r1.getSize());
        intersect.intersect(r2);
        // Both sides must exceed 0.5, so rectangles that only touch, or that share a hairline
        // strip, do not count as intersecting.
        boolean intersects = intersect.getSize().getHeight() > .5 && intersect.getSize().getWidth() > .5;
        return intersects;
    }

    /**
     * Same 0.5 rule as intersects, applied to the other map's bounds clipped by these bounds.
     */
    public boolean overlaps(GlyphCharMap r2) {
        RectangleF2 intersect = new RectangleF2(r2.bounds.getLocation(), r2.bounds.getSize());
        intersect.intersect(bounds);
        return intersect.getSize().getHeight() > .5 && intersect.getSize().getWidth() > .5;

    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int value) {
        offsetX = value;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int value) {
        offsetY = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }
}
