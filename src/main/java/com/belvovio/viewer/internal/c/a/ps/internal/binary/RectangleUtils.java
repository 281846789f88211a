/*
 * Rectangle geometry helpers that cut a rectangle into a grid of tiles and subtract one rectangle
 * from another as non-overlapping pieces. splitIntoTiles walks each row left to right and then
 * moves down, clamping the last tile of each row and column to what remains. subtractRectangle
 * classifies the overlap by counting how many corners of one rectangle fall inside the other, then
 * emits strips around the clip. RegionBuilder drops zero-area strips, so only positive-sized
 * pieces come back.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public final class RectangleUtils {
    /**
     * Tile positions are relative to mainRectangle while iterating and are offset by its origin
     * when stored. For a 10x5 rectangle with 4x4 tiles the result is (0,0,4,4), (4,0,4,4),
     * (8,0,2,4), (0,4,4,1), (4,4,4,1), (8,4,2,1).
     */
    public static EntryIterable<Rectangle2> splitIntoTiles(Rectangle2 mainRectangle, Rectangle2 tileSize) {
        int x = 0;
        int y = 0;

        EntryIterable<Rectangle2> tiles = new EntryIterable<Rectangle2>();

        int targetArea = mainRectangle.getWidth() * mainRectangle.getHeight();
        int tileWidth;
        int tileHeight;
        // The loop ends once the summed area of the emitted tiles reaches the main area, so an
        // empty main rectangle yields no tiles. Each pass adds the clamped width times height of
        // its own tile.
        for (int tileArea = 0; tileArea < targetArea; tileArea += tileWidth * tileHeight) {
            // Both sizes are recomputed on each pass because the previous pass may have shrunk
            // them at an edge.
            tileWidth = MathUtils.min(mainRectangle.getWidth(), tileSize.getWidth());
            tileHeight = MathUtils.min(mainRectangle.getHeight(), tileSize.getHeight());

            if (x + tileWidth > mainRectangle.getWidth()) {
                tileWidth = mainRectangle.getWidth() - x;
            }

            if (y + tileHeight > mainRectangle.getHeight()) {
                tileHeight = mainRectangle.getHeight() - y;
            }

            tiles.addItem(new Rectangle2(x + mainRectangle.getX(), y + mainRectangle.getY(), tileWidth, tileHeight));

            boolean newRow = false;
            // When a tile touches the right edge, x wraps to 0 and the row is finished.
            if (x + tileWidth >= mainRectangle.getWidth()) {
                tileWidth = mainRectangle.getWidth() - x;
                x = 0;
                newRow = true;
            } else {
                x += tileWidth;
            }

            if (newRow) {
                // y advances by this row's tile height, which is already clamped for the bottom
                // row.
                if (y + tileHeight >= mainRectangle.getHeight()) {
                    tileHeight = mainRectangle.getHeight() - y;
                }
                y += tileHeight;
            }
        }

        return tiles;
    }

    public static EntryIterable<Rectangle2> subtractRectangle(Rectangle2 rect, Rectangle2 clip) {
        RegionBuilder result = new RegionBuilder();

        // Each of these cases returns an empty list.
        if (rect.isEmpty() || clip.isEmpty() || !rect.intersectsWith(clip.copy()) || clip.containsRectangle(rect.copy())) {
            return result.getRectangles();
        }

        // Counts how many of clip's four corners lie inside rect, which tells whether the clip
        // sits inside rect, pokes out of it, overlaps one corner, or crosses it.
        int inclusiveCount = 0;
        for (Point2 vertex: getCorners(clip.copy())) {
            if (rect.containsPoint(vertex.copy())) {
                inclusiveCount++;
            }
        }

        Point2[] arpt;
        switch (inclusiveCount) {
            case 0:
                inclusiveCount = 0;
                // This is clip extended one unit to the right and bottom, so rect corners sitting
                // on clip's right or bottom coordinate are tested against a box that reaches past
                // them.
                Rectangle2 grownClip = new Rectangle2(clip.getLeft(), clip.getTop(), clip.getWidth() + 1, clip.getHeight() + 1);
                for (Point2 vertex: getCorners(rect.copy())) {
                    if (grownClip.containsPoint(vertex.copy())) {
                        inclusiveCount++;
                    }
                }

                // Two rect corners inside means clip covers one whole side of rect and a single
                // strip remains. Zero means clip crosses rect as a band. Any other count throws.
                switch (inclusiveCount) {
                    case 2:
                        arpt = getCorners(rect.copy());

                        // getCorners order is top-left, top-right, bottom-right, bottom-left.
                        // Corners 0 and 1 mean the top is covered, so the strip below the clip is
                        // kept. Corner 0 alone (with 3) means the left is covered, so the part
                        // right of the clip is kept. Corner 1 alone (with 2) means the right is
                        // covered, so the left part is kept. Otherwise the bottom is covered and
                        // the top strip is kept.
                        if (grownClip.containsPoint(arpt[0].copy())) {
                            if (grownClip.containsPoint(arpt[1].copy())) {
                                result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                            } else {
                                result.addRectangle(new Rectangle2(clip.getRight(), rect.getTop(), rect.getRight() - clip.getRight(), rect.getHeight()));
                            }
                        } else if (grownClip.containsPoint(arpt[1].copy())) {
                            result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), clip.getLeft() - rect.getLeft(), rect.getHeight()));
                        } else {
                            result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                        }
                        break;
                    case 0:
                        // A clip starting right of rect's left edge is a vertical band, which
                        // leaves left and right strips; otherwise it is a horizontal band, which
                        // leaves top and bottom strips. For rect (0,0,10,10) and a vertical clip
                        // with left 4 and right 6 spanning rect's height, the strips are
                        // (0,0,4,10) and (6,0,4,10).
                        if (clip.getLeft() > rect.getLeft()) {
                            result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), clip.getLeft() - rect.getLeft(), rect.getHeight()));
                            result.addRectangle(new Rectangle2(clip.getRight(), rect.getTop(), rect.getRight() - clip.getRight(), rect.getHeight()));
                        } else {
                            result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                            result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                        }
                        break;
                    default:
                        throw new ImageException2("Unexpected number of vertex.");
                }
                break;
            case 2:
                // Two clip corners inside rect means the clip sticks out through one side. Corners
                // 0 and 1 mean it exits the bottom, corner 0 alone means it exits the right,
                // corner 1 alone means it exits the left, and otherwise it exits the top. Each
                // branch keeps the three strips around the clip.
                arpt = getCorners(clip.copy());
                if (rect.containsPoint(arpt[0].copy())) {
                    if (rect.containsPoint(arpt[1].copy())) {
                        result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                        result.addRectangle(new Rectangle2(rect.getLeft(), clip.getTop(), clip.getLeft() - rect.getLeft(), rect.getBottom() - clip.getTop()));
                        result.addRectangle(new Rectangle2(clip.getRight(), clip.getTop(), rect.getRight() - clip.getRight(), rect.getBottom() - clip.getTop()));
                    } else {
                        result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                        result.addRectangle(new Rectangle2(rect.getLeft(), clip.getTop(), clip.getLeft() - rect.getLeft(), clip.getHeight()));
                        result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                    }
                } else if (rect.containsPoint(arpt[1].copy())) {
                    result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                    result.addRectangle(new Rectangle2(clip.getRight(), clip.getTop(), rect.getRight() - clip.getRight(), clip.getHeight()));
                    result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                } else {
                    result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), clip.getLeft() - rect.getLeft(), clip.getBottom() - rect.getTop()));
                    result.addRectangle(new Rectangle2(clip.getRight(), rect.getTop(), rect.getRight() - clip.getRight(), clip.getBottom() - rect.getTop()));
                    result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                }
                break;
            case 1:
                // One clip corner inside rect means the clip covers one of rect's corners, and two
                // L-shaped strips remain. Clip's top-left inside means rect's bottom-right is
                // covered, top-right means rect's bottom-left, bottom-right means rect's top-left,
                // and bottom-left means rect's top-right.
                arpt = getCorners(clip.copy());
                if (rect.containsPoint(arpt[0].copy())) {
                    result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                    result.addRectangle(new Rectangle2(rect.getLeft(), clip.getTop(), clip.getLeft() - rect.getLeft(), rect.getBottom() - clip.getTop()));
                } else if (rect.containsPoint(arpt[1].copy())) {
                    result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                    result.addRectangle(new Rectangle2(clip.getRight(), clip.getTop(), rect.getRight() - clip.getRight(), rect.getBottom() - clip.getTop()));
                } else if (rect.containsPoint(arpt[2].copy())) {
                    result.addRectangle(new Rectangle2(clip.getRight(), rect.getTop(), rect.getRight() - clip.getRight(), clip.getBottom() - rect.getTop()));
                    result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                } else {
                    result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), clip.getLeft() - rect.getLeft(), clip.getBottom() - rect.getTop()));
                    result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                }
                break;
            case 4:
                // The clip lies fully inside rect, so the result is a full-width top band, left
                // and right pieces at the clip's height, and a full-width bottom band. For rect
                // (0,0,10,10) and a clip with left/top 3 and right/bottom 7, the pieces are
                // (0,0,10,3), (0,3,3,4), (7,3,3,4) and (0,7,10,3).
                result.addRectangle(new Rectangle2(rect.getLeft(), rect.getTop(), rect.getWidth(), clip.getTop() - rect.getTop()));
                result.addRectangle(new Rectangle2(rect.getLeft(), clip.getTop(), clip.getLeft() - rect.getLeft(), clip.getHeight()));
                result.addRectangle(new Rectangle2(clip.getRight(), clip.getTop(), rect.getRight() - clip.getRight(), clip.getHeight()));
                result.addRectangle(new Rectangle2(rect.getLeft(), clip.getBottom(), rect.getWidth(), rect.getBottom() - clip.getBottom()));
                break;
            // A count of 3 lands here and throws.
            default:
                throw new ImageException2("Unexpected number of vertex.");
        }

        return result.getRectangles();
    }

    /**
     * The index order matters to subtractRectangle, which reads corners by position: 0 top-left, 1
     * top-right, 2 bottom-right, 3 bottom-left.
     */
    private static Point2[] getCorners(Rectangle2 rectangle) {
        return new Point2[] {
                new Point2(rectangle.getLeft(), rectangle.getTop()),
                new Point2(rectangle.getRight(), rectangle.getTop()),
                new Point2(rectangle.getRight(), rectangle.getBottom()),
                new Point2(rectangle.getLeft(), rectangle.getBottom())
        };
    }

    private static class RegionBuilder {
        private final EntryIterable<Rectangle2> rectangles = new EntryIterable<Rectangle2>();

        public final EntryIterable<Rectangle2> getRectangles() {
            return rectangles;
        }

        /**
         * Strips with zero or negative width or height are dropped, so degenerate cases such as a
         * clip flush with rect's edge add nothing. A copy is stored rather than the argument.
         */
        public final void addRectangle(Rectangle2 rectangle) {
            if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0) {
                rectangles.addItem(rectangle.copy());
            }
        }
    }

    private RectangleUtils() {
    }
}
