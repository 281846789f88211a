/*
 * Provides two pieces of rectangle arithmetic for pixel buffers: cutting an area into tiles of a
 * given size, and computing the pieces of one rectangle that remain after removing its overlap
 * with another. Subtraction counts how many corners of the removed rectangle lie inside the area,
 * and in one case how many corners of the area lie inside a widened copy of the removed rectangle;
 * it then picks a fixed set of strips for that arrangement. All strips pass through a small
 * collector that discards pieces with no width or height, so edges that coincide produce no empty
 * strips.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class RectangleSplitter
{
    /**
     * Returns tiles of rectangle2 in row-major order, each at most rectangle3's width and height;
     * rectangle3's position is ignored, and only its size matters. An area with zero width or
     * height gives n = 0 and an empty list.
     */
    public static ItemList<Rectangle2> tile(final Rectangle2 rectangle2, final Rectangle2 rectangle3) {
        final ItemList<Rectangle2> list = new ItemList<Rectangle2>();
        int width = rectangle2.getWidth();
        int height = rectangle2.getHeight();
        // Total pixel count; the loop adds each tile's clipped area to i, so it stops exactly when
        // the tiles cover this many pixels.
        final int n = width * height;
        int offsetX = 0;
        int offsetY = 0;
        int tileWidth;
        int tileHeight;
        // Walks the area row by row, counting covered pixels until the whole rectangle is tiled.
        for (int i = 0; i < n; i += tileWidth * tileHeight) {
            // Tile size starts at the smaller of the two rectangles' dimensions, then the next two
            // checks clip it at the right and bottom edges.
            tileWidth = MathUtils.min(rectangle2.getWidth(), rectangle3.getWidth());
            tileHeight = MathUtils.min(rectangle2.getHeight(), rectangle3.getHeight());
            if (offsetX + tileWidth > width) {
                tileWidth = width - offsetX;
            }
            if (offsetY + tileHeight > height) {
                tileHeight = height - offsetY;
            }
            // Example: a 5 by 3 area with 2 by 2 tiles yields (0,0,2,2), (2,0,2,2), (4,0,1,2),
            // then (0,2,2,1), (2,2,2,1), (4,2,1,1), offset by the area's own x and y; the areas
            // 4+4+2+2+2+1 sum to 15.
            list.addItem(new Rectangle2(offsetX + rectangle2.getX(), offsetY + rectangle2.getY(), tileWidth, tileHeight));
            int j = 0;
            // Reaching the right edge ends the row: x returns to zero and j marks that the row
            // offset must advance.
            if (offsetX + tileWidth >= width) {
                tileWidth = width - offsetX;
                offsetX = 0;
                j = 1;
            }
            else {
                offsetX += tileWidth;
            }
            if (j != 0) {
                if (offsetY + tileHeight >= height) {
                    tileHeight = height - offsetY;
                }
                // The next row starts below this one by the height of the tiles just placed, which
                // is clipped for the last row.
                offsetY += tileHeight;
            }
        }
        return list;
    }
    
    /**
     * Returns the parts of rectangle2 that rectangle3 does not cover, as up to four
     * non-overlapping strips; the result is empty when either rectangle is empty, they do not
     * intersect, or rectangle3 contains rectangle2.
     */
    public static ItemList<Rectangle2> subtractRectangles(final Rectangle2 rectangle2, final Rectangle2 rectangle3) {
        final RectangleCollector rectangleCollector = new RectangleCollector();
        if (rectangle2.isEmpty() || rectangle3.isEmpty() || !rectangle2.intersectsWith(rectangle3.Clone()) || rectangle3.contains(rectangle2.Clone())) {
            return rectangleCollector.getRectangles();
        }
        // Corners come in the order top-left, top-right, bottom-right, bottom-left, and the
        // branches below test them by these indices.
        final Point2[] vertices = getVertices(rectangle3.Clone());
        int n = 0;
        for (final Point2 point2 : vertices) {
            if (rectangle2.contains(point2.Clone())) {
                ++n;
            }
        }
        switch (n) {
            // No corner of rectangle3 lies in rectangle2, so rectangle3 either crosses it as a
            // band or covers one of its sides.
            case 0: {
                final Point2[] vertices2 = getVertices(rectangle2.Clone());
                int n2 = 0;
                // rectangle3 widened by one in width and height, used to test which corners of
                // rectangle2 it covers.
                final Rectangle2 rectangle4 = new Rectangle2(rectangle3.getLeft(), rectangle3.getTop(), rectangle3.getWidth() + 1, rectangle3.getHeight() + 1);
                final Point2[] array = vertices2;
                for (int j = 0; j < array.length; ++j) {
                    if (rectangle4.contains(array[j].Clone())) {
                        ++n2;
                    }
                }
                switch (n2) {
                    case 0: {
                        // No corner of rectangle2 is covered, so rectangle3 is a band across it: a
                        // vertical band when it starts right of rectangle2's left edge, leaving
                        // left and right pieces, otherwise a horizontal band leaving top and
                        // bottom pieces.
                        if (rectangle3.getLeft() > rectangle2.getLeft()) {
                            rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle2.getHeight()));
                            rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle2.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle2.getHeight()));
                            break;
                        }
                        rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                        rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                        break;
                    }
                    // Two covered corners mean rectangle3 covers one whole side; the pair found
                    // decides which single strip is kept.
                    case 2: {
                        if (rectangle4.contains(vertices2[0].Clone())) {
                            if (rectangle4.contains(vertices2[1].Clone())) {
                                // Top-left and top-right covered: only the strip below rectangle3
                                // remains.
                                rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                                break;
                            }
                            // Top-left covered but not top-right, so the left side is covered and
                            // the strip right of rectangle3 remains.
                            rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle2.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle2.getHeight()));
                            break;
                        }
                        else {
                            if (rectangle4.contains(vertices2[1].Clone())) {
                                // Top-right covered without top-left, so the right side is covered
                                // and the strip left of rectangle3 remains.
                                rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle2.getHeight()));
                                break;
                            }
                            // Neither top corner is covered, so the bottom side is covered and
                            // only the strip above rectangle3 remains.
                            rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                            break;
                        }
                    }
                    default: {
                        // One, three or four covered corners are not handled in this branch and
                        // end the call with an exception.
                        throw new NotInitializedException("Unexpected number of vertex.");
                    }
                }
                break;
            }
            // Exactly one corner of rectangle3 lies inside rectangle2; each branch keeps a
            // full-width strip on the far side plus a partial strip beside rectangle3.
            case 1: {
                // Top-left inside: rectangle3 extends past the bottom and right, leaving the
                // full-width strip above it and the strip to its left down to rectangle2's bottom.
                if (rectangle2.contains(vertices[0].Clone())) {
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle2.getBottom() - rectangle3.getTop()));
                    break;
                }
                // Top-right inside: the full-width strip above plus the strip to the right of
                // rectangle3 down to rectangle2's bottom.
                if (rectangle2.contains(vertices[1].Clone())) {
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                    rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle3.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle2.getBottom() - rectangle3.getTop()));
                    break;
                }
                // Bottom-right inside: the strip to the right of rectangle3 from rectangle2's top
                // to rectangle3's bottom, plus the full-width strip below.
                if (rectangle2.contains(vertices[2].Clone())) {
                    rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle2.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle3.getBottom() - rectangle2.getTop()));
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                    break;
                }
                // Otherwise the bottom-left corner is the one inside: the strip to the left from
                // rectangle2's top to rectangle3's bottom, plus the full-width strip below.
                rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle3.getBottom() - rectangle2.getTop()));
                rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                break;
            }
            // Two corners inside means one side of rectangle3 lies within rectangle2 and the rest
            // reaches past an edge; three strips surround that side.
            case 2: {
                if (rectangle2.contains(vertices[0].Clone())) {
                    // Top side inside, so rectangle3 reaches past the bottom: the full-width top
                    // strip, then left and right strips from rectangle3's top down to rectangle2's
                    // bottom.
                    if (rectangle2.contains(vertices[1].Clone())) {
                        rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                        rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle2.getBottom() - rectangle3.getTop()));
                        rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle3.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle2.getBottom() - rectangle3.getTop()));
                        break;
                    }
                    // Top-left without top-right means the left side is inside: full-width top and
                    // bottom strips with a left strip of rectangle3's height between them.
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle3.getHeight()));
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                    break;
                }
                else {
                    if (rectangle2.contains(vertices[1].Clone())) {
                        // Right side inside: full-width top and bottom strips with a right strip
                        // of rectangle3's height between them.
                        rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                        rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle3.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle3.getHeight()));
                        rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                        break;
                    }
                    // Neither top corner is inside, so the bottom side is: left and right strips
                    // from rectangle2's top to rectangle3's bottom, plus the full-width strip
                    // below.
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle3.getBottom() - rectangle2.getTop()));
                    rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle2.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle3.getBottom() - rectangle2.getTop()));
                    rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                    break;
                }
            }
            // rectangle3 lies wholly inside: with rectangle2 (0,0,10,10) and rectangle3 (3,3,4,4)
            // the pieces are (0,0,10,3), (0,3,3,4), (7,3,3,4) and (0,7,10,3), whose areas sum to
            // 84 = 100 - 16.
            case 4: {
                rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle2.getTop(), rectangle2.getWidth(), rectangle3.getTop() - rectangle2.getTop()));
                rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getTop(), rectangle3.getLeft() - rectangle2.getLeft(), rectangle3.getHeight()));
                rectangleCollector.addRectangle(new Rectangle2(rectangle3.getRight(), rectangle3.getTop(), rectangle2.getRight() - rectangle3.getRight(), rectangle3.getHeight()));
                rectangleCollector.addRectangle(new Rectangle2(rectangle2.getLeft(), rectangle3.getBottom(), rectangle2.getWidth(), rectangle2.getBottom() - rectangle3.getBottom()));
                break;
            }
            default: {
                // Three corners inside is not handled and ends the call with an exception.
                throw new NotInitializedException("Unexpected number of vertex.");
            }
        }
        return rectangleCollector.getRectangles();
    }
    
    private static Point2[] getVertices(final Rectangle2 rectangle2) {
        return new Point2[] { new Point2(rectangle2.getLeft(), rectangle2.getTop()), new Point2(rectangle2.getRight(), rectangle2.getTop()), new Point2(rectangle2.getRight(), rectangle2.getBottom()), new Point2(rectangle2.getLeft(), rectangle2.getBottom()) };
    }
    
    private RectangleSplitter() {
    }
    
    /**
     * Accumulates result strips while filtering out degenerate ones, so the branches above can
     * compute strips without checking for touching edges.
     */
    private static class RectangleCollector
    {
        private final ItemList<Rectangle2> rectangles;
        
        public final ItemList<Rectangle2> getRectangles() {
            return this.rectangles;
        }
        
        public final void addRectangle(final Rectangle2 rectangle2) {
            // A strip whose edges coincide, e.g. rectangle3's top equal to rectangle2's top giving
            // a height of zero, is dropped; kept strips are stored as copies.
            if (rectangle2.getWidth() > 0 && rectangle2.getHeight() > 0) {
                this.rectangles.addItem(rectangle2.Clone());
            }
        }
        
        public RectangleCollector() {
            this.rectangles = new ItemList<Rectangle2>();
        }
    }
}
