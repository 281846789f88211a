/*
 * Computes rectangle geometry: splitting an area into a row-major grid of bounded tiles, and
 * subtracting one axis-aligned rectangle from another as a list of non-overlapping pieces.
 * Subtraction first counts how many corners of one rectangle fall inside the other, then builds
 * strips from the two rectangles' edges, and the private RectangleList accumulator discards every
 * strip without positive area.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.shared.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

/**
 * Rectangle-level operations: tiling and subtraction.
 */
public final class RectangleOps {

    /**
     * Splits {@code area} into tiles no larger than the size of {@code maxSize},
     * row by row.
     */
    public static ObjectList<Rectangle2> splitIntoTiles(Rectangle2 area, Rectangle2 maxSize) {
        // For a 10x7 area and a 4x4 maximum, the first row gives tiles 4x4, 4x4 and 2x4, and the
        // second row gives 4x3, 4x3 and 2x3. Together they cover 16+16+8+12+12+6 = 70 cells. An
        // empty area gives areaSize 0 and an empty list.
        ObjectList<Rectangle2> tiles = new ObjectList<>();

        // Offsets are relative to the area's origin and are shifted by area.getX() and getY() only
        // when a tile is emitted, so areaRight and areaBottom hold the width and height.
        int areaRight = area.getWidth();
        int areaBottom = area.getHeight();
        int areaSize = areaRight * areaBottom;
        int offsetX = 0, offsetY = 0;
        int covered = 0;

        // The loop stops once the summed tile areas reach width times height, so ending depends on
        // each pass adding a tile with positive area.
        while (covered < areaSize) {
            int tileW = MathHelper.Min(area.getWidth(), maxSize.getWidth());
            int tileH = MathHelper.Min(area.getHeight(), maxSize.getHeight());
            // Tiles at the right or bottom edge are trimmed so they never reach past the area;
            // this produces the 2-wide and 3-high tiles in the example above.
            if (offsetX + tileW > areaRight) tileW = areaRight - offsetX;
            if (offsetY + tileH > areaBottom) tileH = areaBottom - offsetY;

            tiles.addItem(new Rectangle2(
                    offsetX + area.getX(), offsetY + area.getY(), tileW, tileH));
            covered += tileW * tileH;

            boolean incrementY = false;
            // A tile that stops short of the right edge moves the cursor right along the same row.
            // Otherwise the cursor returns to column 0, and the next row starts one tile height
            // lower.
            if (offsetX + tileW < areaRight) {
                offsetX += tileW;
            } else {
                tileW = areaRight - offsetX;
                offsetX = 0;
                incrementY = true;
            }
            if (incrementY) {
                if (offsetY + tileH < areaBottom) {
                    offsetY += tileH;
                } else {
                    // On the last row offsetY moves to exactly areaBottom; by then covered equals
                    // areaSize and the loop ends.
                    tileH = areaBottom - offsetY;
                    offsetY += tileH;
                }
            }
        }
        return tiles;
    }

    /**
     * Subtracts {@code region2Remove} from {@code mainRegion}, returning the
     * surviving rectangles (zero-area ones dropped).
     */
    public static ObjectList<Rectangle2> subtractRectangle(Rectangle2 mainRegion, Rectangle2 region2Remove) {
        RectangleList result = new RectangleList();

        // The result is an empty list when either rectangle is empty, when they do not intersect,
        // or when region2Remove covers mainRegion. A removal that misses mainRegion therefore
        // yields no rectangles, not mainRegion itself.
        if (mainRegion.isEmpty() || region2Remove.isEmpty()
                || !mainRegion.intersects(region2Remove.copy())
                || region2Remove.containsRect(mainRegion.copy()))
            return result.getRectangles();

        // Corners come back as top-left, top-right, bottom-right, bottom-left (indices 0 to 3).
        // The switch below picks its layout from how many of region2Remove's corners lie inside
        // mainRegion.
        Point2[] vertices = getVertices(region2Remove.copy());
        int verticesLocatedCount = 0;
        for (Point2 v : vertices) {
            if (mainRegion.containsPoint(v.copy()))
                verticesLocatedCount++;
        }

        switch (verticesLocatedCount) {
            // One corner inside means region2Remove overlaps a corner of mainRegion, leaving an L
            // of two strips. For main (0,0,10,10) and removal (6,6,10,10), only the top-left (6,6)
            // is inside. That gives (0,0,10,6) above and (0,6,6,4) to its left: 84 cells, which is
            // 100 minus the 16-cell overlap.
            case 1 -> {
                if (mainRegion.containsPoint(vertices[0].copy())) {
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            mainRegion.getTop(), mainRegion.getWidth(),
                            region2Remove.getTop() - mainRegion.getTop()));
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            region2Remove.getTop(),
                            region2Remove.getLeft() - mainRegion.getLeft(),
                            mainRegion.getBottom() - region2Remove.getTop()));
                } else if (mainRegion.containsPoint(vertices[1].copy())) {
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            mainRegion.getTop(), mainRegion.getWidth(),
                            region2Remove.getTop() - mainRegion.getTop()));
                    result.addRectangle(new Rectangle2(region2Remove.getRight(),
                            region2Remove.getTop(),
                            mainRegion.getRight() - region2Remove.getRight(),
                            mainRegion.getBottom() - region2Remove.getTop()));
                } else if (mainRegion.containsPoint(vertices[2].copy())) {
                    result.addRectangle(new Rectangle2(region2Remove.getRight(),
                            mainRegion.getTop(),
                            mainRegion.getRight() - region2Remove.getRight(),
                            region2Remove.getBottom() - mainRegion.getTop()));
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            region2Remove.getBottom(), mainRegion.getWidth(),
                            mainRegion.getBottom() - region2Remove.getBottom()));
                } else {
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            mainRegion.getTop(),
                            region2Remove.getLeft() - mainRegion.getLeft(),
                            region2Remove.getBottom() - mainRegion.getTop()));
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            region2Remove.getBottom(), mainRegion.getWidth(),
                            mainRegion.getBottom() - region2Remove.getBottom()));
                }
            }
            // Here no corner of region2Remove lies inside mainRegion, yet the two intersect, so
            // the test is reversed. It counts mainRegion's corners inside region2Remove grown by
            // one unit in width and height, so a corner one unit past its right or bottom edge
            // also counts.
            case 0 -> {
                vertices = getVertices(mainRegion.copy());
                verticesLocatedCount = 0;
                Rectangle2 r2RemoveExtend = new Rectangle2(region2Remove.getLeft(),
                        region2Remove.getTop(),
                        region2Remove.getWidth() + 1, region2Remove.getHeight() + 1);
                for (Point2 v : vertices) {
                    if (r2RemoveExtend.containsPoint(v.copy()))
                        verticesLocatedCount++;
                }
                switch (verticesLocatedCount) {
                    // With no main corner covered, region2Remove is a band. If it starts right of
                    // mainRegion's left edge, it is treated as vertical and leaves full-height
                    // parts on the left and right. Otherwise it is horizontal and leaves top and
                    // bottom parts. For main (0,0,10,10) and removal (3,-5,4,20), the result is
                    // (0,0,3,10) and (7,0,3,10).
                    case 0 -> {
                        // region2Remove cuts a full-height or full-width band through mainRegion
                        if (region2Remove.getLeft() > mainRegion.getLeft()) {
                            result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                    mainRegion.getTop(),
                                    region2Remove.getLeft() - mainRegion.getLeft(),
                                    mainRegion.getHeight()));
                            result.addRectangle(new Rectangle2(region2Remove.getRight(),
                                    mainRegion.getTop(),
                                    mainRegion.getRight() - region2Remove.getRight(),
                                    mainRegion.getHeight()));
                        } else {
                            result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                    mainRegion.getTop(), mainRegion.getWidth(),
                                    region2Remove.getTop() - mainRegion.getTop()));
                            result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                    region2Remove.getBottom(), mainRegion.getWidth(),
                                    mainRegion.getBottom() - region2Remove.getBottom()));
                        }
                    }
                    // Two covered main corners mark the side that region2Remove swallows, so one
                    // strip survives. Top-left and top-right covered keeps the part below.
                    // Top-left without top-right keeps the part to the right. Top-right keeps the
                    // part to the left. Otherwise the part above is kept.
                    case 2 -> {
                        if (r2RemoveExtend.containsPoint(vertices[0].copy())) {
                            if (r2RemoveExtend.containsPoint(vertices[1].copy())) {
                                result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                        region2Remove.getBottom(), mainRegion.getWidth(),
                                        mainRegion.getBottom() - region2Remove.getBottom()));
                            } else {
                                result.addRectangle(new Rectangle2(region2Remove.getRight(),
                                        mainRegion.getTop(),
                                        mainRegion.getRight() - region2Remove.getRight(),
                                        mainRegion.getHeight()));
                            }
                        } else if (r2RemoveExtend.containsPoint(vertices[1].copy())) {
                            result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                    mainRegion.getTop(),
                                    region2Remove.getLeft() - mainRegion.getLeft(),
                                    mainRegion.getHeight()));
                        } else {
                            result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                    mainRegion.getTop(), mainRegion.getWidth(),
                                    region2Remove.getTop() - mainRegion.getTop()));
                        }
                    }
                    // Any other count of covered main corners is rejected with an
                    // ImagingException.
                    default -> throw new ImagingException("Unexpected number of vertex.");
                }
            }
            // Two removal corners inside mainRegion mean region2Remove pushes in through one side,
            // leaving three strips. With top-left and top-right inside, there is a full top strip
            // plus strips left and right of it down to the bottom. With top-left only, there are
            // top, left and bottom strips; with top-right only, top, right and bottom strips.
            // Otherwise there are left and right strips down to its bottom plus a full bottom
            // strip.
            case 2 -> {
                if (mainRegion.containsPoint(vertices[0].copy())) {
                    if (mainRegion.containsPoint(vertices[1].copy())) {
                        result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                mainRegion.getTop(), mainRegion.getWidth(),
                                region2Remove.getTop() - mainRegion.getTop()));
                        result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                region2Remove.getTop(),
                                region2Remove.getLeft() - mainRegion.getLeft(),
                                mainRegion.getBottom() - region2Remove.getTop()));
                        result.addRectangle(new Rectangle2(region2Remove.getRight(),
                                region2Remove.getTop(),
                                mainRegion.getRight() - region2Remove.getRight(),
                                mainRegion.getBottom() - region2Remove.getTop()));
                    } else {
                        result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                mainRegion.getTop(), mainRegion.getWidth(),
                                region2Remove.getTop() - mainRegion.getTop()));
                        result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                region2Remove.getTop(),
                                region2Remove.getLeft() - mainRegion.getLeft(),
                                region2Remove.getHeight()));
                        result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                                region2Remove.getBottom(), mainRegion.getWidth(),
                                mainRegion.getBottom() - region2Remove.getBottom()));
                    }
                } else if (mainRegion.containsPoint(vertices[1].copy())) {
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            mainRegion.getTop(), mainRegion.getWidth(),
                            region2Remove.getTop() - mainRegion.getTop()));
                    result.addRectangle(new Rectangle2(region2Remove.getRight(),
                            region2Remove.getTop(),
                            mainRegion.getRight() - region2Remove.getRight(),
                            region2Remove.getHeight()));
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            region2Remove.getBottom(), mainRegion.getWidth(),
                            mainRegion.getBottom() - region2Remove.getBottom()));
                } else {
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            mainRegion.getTop(),
                            region2Remove.getLeft() - mainRegion.getLeft(),
                            region2Remove.getBottom() - mainRegion.getTop()));
                    result.addRectangle(new Rectangle2(region2Remove.getRight(),
                            mainRegion.getTop(),
                            mainRegion.getRight() - region2Remove.getRight(),
                            region2Remove.getBottom() - mainRegion.getTop()));
                    result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                            region2Remove.getBottom(), mainRegion.getWidth(),
                            mainRegion.getBottom() - region2Remove.getBottom()));
                }
            }
            // All four corners inside leave a frame. The strips above and below region2Remove span
            // the full width, while the left and right strips are limited to its own height, so no
            // cell is emitted twice.
            case 4 -> {
                result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                        mainRegion.getTop(), mainRegion.getWidth(),
                        region2Remove.getTop() - mainRegion.getTop()));
                result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                        region2Remove.getTop(),
                        region2Remove.getLeft() - mainRegion.getLeft(),
                        region2Remove.getHeight()));
                result.addRectangle(new Rectangle2(region2Remove.getRight(),
                        region2Remove.getTop(),
                        mainRegion.getRight() - region2Remove.getRight(),
                        region2Remove.getHeight()));
                result.addRectangle(new Rectangle2(mainRegion.getLeft(),
                        region2Remove.getBottom(),
                        mainRegion.getWidth(),
                        mainRegion.getBottom() - region2Remove.getBottom()));
            }
            // Three corners, or any other count, throws an ImagingException.
            default -> throw new ImagingException("Unexpected number of vertex.");
        }

        return result.getRectangles();
    }

    /**
     * The corners are returned clockwise from the top-left; the indices 0 to 3 tested in
     * subtractRectangle rely on this order.
     */
    private static Point2[] getVertices(Rectangle2 rect) {
        return new Point2[]{
                new Point2(rect.getLeft(), rect.getTop()),
                new Point2(rect.getRight(), rect.getTop()),
                new Point2(rect.getRight(), rect.getBottom()),
                new Point2(rect.getLeft(), rect.getBottom())
        };
    }

    private RectangleOps() {
    }

    /**
     * Internal mutable rectangle accumulator used by {@link #subtractRectangle}.
     */
    private static class RectangleList {
        /**
         * Collects the pieces of one subtraction; getRectangles returns this same list.
         */
        private final ObjectList<Rectangle2> rectangles = new ObjectList<>();

        public final ObjectList<Rectangle2> getRectangles() {
            return rectangles;
        }

        public final void addRectangle(Rectangle2 rectangle) {
            // Strips with zero or negative width or height are skipped. This drops the pieces
            // produced when an edge of region2Remove is flush with one of mainRegion, such as
            // equal tops giving a top strip of height 0.
            if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0) {
                rectangles.addItem(rectangle.copy());
            }
        }
    }
}
