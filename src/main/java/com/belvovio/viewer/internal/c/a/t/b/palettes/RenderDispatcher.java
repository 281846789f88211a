/*
 * Runs a Processor over a rectangular area, and when a piece fails or is estimated to cost too
 * much, cuts the pending work into smaller rectangles and retries them. processArea validates the
 * area and seeds a queue, either with the whole area or with interlaced single rows. A
 * BoundsProcessor then goes through drainBounds, which checks each rectangle's cost before
 * processing it; any other processor goes through processQueue, which reacts only to failures.
 * Both loops share the splitting helpers, which rebuild the whole queue and record how far
 * splitting has gone in flags passed through one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpLimitException;
import com.belvovio.viewer.internal.embedded.engine.imaging.core.memory.AllocationLimit;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.BoundsProcessor;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.embedded.engine.imaging.errors.ArgumentNullException;
import com.belvovio.viewer.internal.embedded.engine.imaging.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.embedded.engine.imaging.errors.BufferException;

import java.util.Iterator;

public class RenderDispatcher {

    public static void process(IntRectangle areaToProcess, Processor partialProcessor) {
        processArea(areaToProcess.copy(), partialProcessor, 0, 0, 0);
    }

    private static void processArea(IntRectangle areaToProcess, Processor partialProcessor, int renderMode, int bottomHalfWidth, int bottomHalfHeight) {

        if (partialProcessor == null) {
            throw new ArgumentNullException("partialProcessor");
        }
        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");
        }
        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0.");
        }
        if (areaToProcess.getLeft() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
        }
        if (areaToProcess.getTop() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");
        }

        IndexedList<IntRectangle> queue = new VersionedList<IntRectangle>();

        // Interlaced mode: rows are queued from the coarsest pass to the finest
        if (renderMode == 1) {
            // depth is the finest interlace pass any row of the area belongs to: 4 for odd rows, 3
            // for rows 2 mod 4, 2 for rows 4 mod 8 and 1 for rows 0 mod 8. Areas of 8 or more rows
            // contain every kind, so they go straight to 4. For rows 4 and 5, the scan reaches 2
            // at row 4 and then 4 at row 5.
            int depth = 0;
            int Y = areaToProcess.getBottom();
            if (areaToProcess.getHeight() < 8) {
                for (int y = areaToProcess.getTop(); y < Y; y++) {
                    if (y % 2 == 1) {
                        depth = 4;
                        break;
                    } else if (y % 4 == 2) {
                        depth = 3;
                    } else if (y % 8 == 4) {
                        depth = MathHelper.max(depth, 2);
                    } else if (y % 8 == 0) {
                        depth = MathHelper.max(depth, 1);
                    }
                }
            } else {
                depth = 4;
            }

            // Each pass starts at row 0 with width bottomHalfWidth. Only the first pass that runs
            // is bounded by the area's bottom; later passes are bounded by bottomHalfHeight.
            // Coarser passes are inserted at the front in row order, so the queue ends up as rows
            // 0, 8... then 4, 12... then 2, 6, 10... then the odd rows.
            if (depth == 4) {
                for (int y = 1; y < Y; y += 2) {
                    queue.addItem(new IntRectangle(0, y, bottomHalfWidth, 1));
                }
                Y = bottomHalfHeight;
            }

            if (depth >= 3) {
                int position = 0;
                for (int y = 2; y < Y; y += 4) {
                    queue.insert(position++, new IntRectangle(0, y, bottomHalfWidth, 1));
                }
                Y = bottomHalfHeight;
            }

            if (depth >= 2) {
                int position = 0;
                for (int y = 4; y < Y; y += 8) {
                    queue.insert(position++, new IntRectangle(0, y, bottomHalfWidth, 1));
                }
                Y = bottomHalfHeight;
            }

            if (depth >= 1) {
                int position = 0;
                for (int y = 0; y < Y; y += 8) {
                    queue.insert(position++, new IntRectangle(0, y, bottomHalfWidth, 1));
                }
            }
        } else {
            queue.addItem(areaToProcess.copy());
        }

        BoundsProcessor boundsProcessor = TypeHelper.coerce(partialProcessor, BoundsProcessor.class);
        if (!ObjectUtils.referenceEquals(boundsProcessor, null)) {
            drainBounds(boundsProcessor, queue);
        } else {
            processQueue(partialProcessor, queue);
        }
    }

    /**
     * A rectangle reaches process only when AllocationLimit.forType(0) accepts the computeX
     * estimate; otherwise it goes to splitBounds. The flags persist across rectangles. halfWidth
     * marks that splitBounds has already done its first split. forcedSyncTo1 marks that the queue
     * has been cut to single rows. halfHeight marks that widths can shrink no further, so the next
     * splitStep throws BufferException.
     */
    private static void drainBounds(BoundsProcessor boundsProcessor, IndexedList<IntRectangle> queue) {
        boolean halfWidth = false;
        boolean halfHeight = false;
        boolean forcedSyncTo1 = false;

        while (queue.size() > 0) {
            // Splitting inserts pieces at index 0, so they run before the rest of the queue.
            IntRectangle curRectangle = queue.getAt(0).copy();
            queue.removeAt(0);

            try {
                long xValue = boundsProcessor.computeX(curRectangle.copy());
                AllocationLimit itemTypeDescription = AllocationLimit.forType(0);

                if (itemTypeDescription.accepts(xValue)) {
                    boundsProcessor.process(curRectangle.copy());
                } else {
                    // The one-element arrays act as out parameters: the helper may replace the
                    // queue list and flip flags, which are read back afterwards.
                    IndexedList<IntRectangle>[] xqueue = new IndexedList[] { queue };
                    boolean[] xbottomHalfWidth = new boolean[] { halfWidth };
                    boolean[] xbottomHalfHeight = new boolean[] { halfHeight };
                    boolean[] xforcedSyncTo1 = new boolean[] { forcedSyncTo1 };

                    splitBounds(boundsProcessor, curRectangle.copy(), xqueue, xbottomHalfWidth, xbottomHalfHeight, xforcedSyncTo1);

                    queue = xqueue[0];
                    halfWidth = xbottomHalfWidth[0];
                    halfHeight = xbottomHalfHeight[0];
                    forcedSyncTo1 = xforcedSyncTo1[0];
                }
            } catch (XmpLimitException e) {
                IndexedList<IntRectangle>[] xqueue = new IndexedList[] { queue };
                boolean[] xbottomHalfHeight = new boolean[] { halfHeight };
                boolean[] xforcedSyncTo1 = new boolean[] { forcedSyncTo1 };

                splitByCount(curRectangle.copy(), xqueue, xbottomHalfHeight, xforcedSyncTo1, (int) e.getLimit());

                queue = xqueue[0];
                halfHeight = xbottomHalfHeight[0];
                forcedSyncTo1 = xforcedSyncTo1[0];
            } catch (OutOfMemoryError ex) {
                IndexedList<IntRectangle>[] xqueue = new IndexedList[] { queue };
                boolean[] xbottomHalfHeight = new boolean[] { halfHeight };
                boolean[] xforcedSyncTo1 = new boolean[] { forcedSyncTo1 };

                splitOnce(curRectangle.copy(), xqueue, xbottomHalfHeight, xforcedSyncTo1);

                queue = xqueue[0];
                halfHeight = xbottomHalfHeight[0];
                forcedSyncTo1 = xforcedSyncTo1[0];
            }
        }
    }

    /**
     * The computeY value is scaled by candidate heights and the getLimit value by candidate
     * widths. The rectangle is put back at the front, and the first candidate that is accepted
     * cuts the whole queue. halfWidth is set on every exit from this branch, so later rejections
     * go straight to splitOnce.
     */
    private static void splitBounds(BoundsProcessor boundsProcessor, IntRectangle curRectangle, IndexedList<IntRectangle>[] queue, boolean[] halfWidth, boolean[] halfHeight, boolean[] forcedSyncTo1) {

        if (halfWidth[0] == false) {
            long yValue = boundsProcessor.computeY(curRectangle.copy());
            long rate = boundsProcessor.getLimit();
            int height = curRectangle.getHeight();
            int width = curRectangle.getWidth();
            queue[0].insert(0, curRectangle.copy());
            // Halve the height until the cost fits, then halve the width
            do {
                if ((height > 1)) {
                    // Suppose a height of 64 where accepts passes only costs for 10 rows or fewer:
                    // the height goes 32, 16, 8, and the queue is cut into 8-row strips. Halving
                    // rounds down, so 5 becomes 2.
                    height = height / 2;
                    long costY = yValue * TypeHelper.toLongClamped(height, 9);
                    if (AllocationLimit.forType(0).accepts(costY)) {
                        queue[0] = splitEachRows(queue[0], height);
                        break;
                    }
                }
                else {
                    // The height is down to 1 with no cost accepted, so the queue is cut into
                    // single rows; the flag stops this from repeating for later rectangles.
                    if (!forcedSyncTo1[0]) {
                        queue[0] = splitEachRows(queue[0], 1);
                        forcedSyncTo1[0] = true;
                    }
                    if (width <= 1) {
                        halfHeight[0] = true;
                        break;
                    }

                    width = width / 2;
                    if (width < 1) {
                        halfHeight[0] = true;
                        break;
                    }
                    long costX = rate * TypeHelper.toLongClamped(width, 9);
                    if (AllocationLimit.forType(0).accepts(costX)) {
                        queue[0] = splitEachColumns(queue[0], width);
                        break;
                    }
                }
            } while ((height > 1) || (width > 1));
            halfWidth[0] = true;
            return;
        }

        splitOnce(curRectangle.copy(), queue, halfHeight, forcedSyncTo1);
    }

    /**
     * A 100-row rectangle with limit 30 gives step 3: 33 strips of 3 rows and one of 1. A limit
     * above the height falls back to 1 through max; a limit of 0 makes the division throw
     * ArithmeticException.
     */
    private static void splitByCount(IntRectangle curRectangle, IndexedList<IntRectangle>[] queue, boolean[] halfWidth, boolean[] halfHeight, int count) {
        int testStep = MathHelper.max(1, curRectangle.getHeight() / count);
        splitStep(curRectangle.copy(), queue, halfWidth, halfHeight, testStep);
    }

    private static void splitOnce(IntRectangle curRectangle, IndexedList<IntRectangle>[] queue, boolean[] halfWidth, boolean[] halfHeight) {
        splitStep(curRectangle.copy(), queue, halfWidth, halfHeight, 1);
    }

    /**
     * Each failure moves one level further. While the second flag is clear, the queue is cut into
     * strips of step rows, and only a step of 1 sets that flag. After that, each failure cuts the
     * queue into columns half as wide as the failing rectangle. Once that half would be 0, the
     * first flag is set and the next failure throws BufferException.
     */
    private static void splitStep(IntRectangle curRectangle, IndexedList<IntRectangle>[] queue, boolean[] halfWidth, boolean[] halfHeight, int step) {
        if (halfWidth[0]) {
            throw new BufferException();
        }
        if (!halfHeight[0]) {
            halfHeight[0] = (step == 1);
            // The rectangle is reinserted first because the split rebuilds the list from the
            // queue's contents, so it is cut together with the waiting rectangles.
            queue[0].insert(0, curRectangle.copy());
            queue[0] = splitEachRows(queue[0], step);

        }
        else {
            queue[0].insert(0, curRectangle.copy());
            // For a 100-wide row, repeated failures give columns of 50, 25, 12, 6, 3 and then 1; a
            // failure at width 1 sets the flag.
            if (curRectangle.getWidth() / 2 >= 1) {
                queue[0] = splitEachColumns(queue[0], curRectangle.getWidth() / 2);
            }
            else {
                halfWidth[0] = true;
            }
        }
    }

    /**
     * Its two flags map directly onto splitStep's, so repeated failures go from row strips to
     * halved columns and finally to BufferException.
     */
    private static void processQueue(Processor partialProcessor, IndexedList<IntRectangle> queue) {
        boolean bottomHalfWidth = false;
        boolean bottomHalfHeight = false;

        while (queue.size() > 0) {
            IntRectangle curRectangle = queue.getAt(0).copy();
            queue.removeAt(0);

            try {
                partialProcessor.process(curRectangle.copy());
            } catch (XmpLimitException e) {
                IndexedList<IntRectangle>[] xqueue = new IndexedList[] { queue };
                boolean[] xbottomHalfWidth = new boolean[] { bottomHalfWidth };
                boolean[] xbottomHalfHeight = new boolean[] { bottomHalfHeight };

                splitByCount(curRectangle.copy(), xqueue, xbottomHalfWidth, xbottomHalfHeight, (int) e.getLimit());

                queue = xqueue[0];
                bottomHalfWidth = xbottomHalfWidth[0];
                bottomHalfHeight = xbottomHalfHeight[0];
            } catch (OutOfMemoryError ex) {
                IndexedList<IntRectangle>[] xqueue = new IndexedList[] { queue };
                boolean[] xbottomHalfWidth = new boolean[] { bottomHalfWidth };
                boolean[] xbottomHalfHeight = new boolean[] { bottomHalfHeight };

                splitOnce(curRectangle.copy(), xqueue, xbottomHalfWidth, xbottomHalfHeight);

                queue = xqueue[0];
                bottomHalfWidth = xbottomHalfWidth[0];
                bottomHalfHeight = xbottomHalfHeight[0];
            }
        }
    }

    /**
     * Builds a new list instead of editing the input, which is why callers store the result as the
     * queue. One-pixel-wide rectangles are kept whole, pieces of zero size are dropped, and
     * closeable iterators are closed even if splitting throws.
     */
    private static IndexedList<IntRectangle> splitEachColumns(IndexedList<IntRectangle> rectangles, int maxWidth) {
        IndexedList<IntRectangle> out = new VersionedList<IntRectangle>(rectangles.size() * 2);
        Iterator tempStorage = rectangles.iterate();
        try {
            while (tempStorage.hasNext()) {
                IntRectangle item = (IntRectangle) tempStorage.next();
                if (item.getWidth() > 1) {
                    Iterator glyphList = splitColumns(item.copy(), maxWidth).iterate();
                    try {
                        while (glyphList.hasNext()) {
                            IntRectangle r = (IntRectangle) glyphList.next();
                            if ((r.getWidth() > 0) && (r.getHeight() > 0)) {
                                out.addItem(r.copy());
                            }
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(glyphList, CloseableIterator.class)) {
                            ((CloseableIterator) glyphList).close();
                        }
                    }
                } else {
                    out.addItem(item.copy());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(tempStorage, CloseableIterator.class)) {
                ((CloseableIterator) tempStorage).close();
            }
        }
        return out;
    }

    private static IndexedList<IntRectangle> splitEachRows(IndexedList<IntRectangle> rectangles, int maxHeight) {
        IndexedList<IntRectangle> out = new VersionedList<IntRectangle>();
        Iterator tempStorage = rectangles.iterate();
        try {
            while (tempStorage.hasNext()) {
                IntRectangle item = (IntRectangle) tempStorage.next();
                if (item.getHeight() > 1) {
                    Iterator glyphList = splitRows(item.copy(), maxHeight).iterate();
                    try {
                        while (glyphList.hasNext()) {
                            IntRectangle r = (IntRectangle) glyphList.next();
                            if ((r.getWidth() > 0) && (r.getHeight() > 0)) {
                                out.addItem(r.copy());
                            }
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(glyphList, CloseableIterator.class)) {
                            ((CloseableIterator) glyphList).close();
                        }
                    }
                } else {
                    out.addItem(item.copy());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(tempStorage, CloseableIterator.class)) {
                ((CloseableIterator) tempStorage).close();
            }
        }
        return out;
    }

    /**
     * Full strips come first, then one remainder strip. With top 10, height 7 and step 3, yRem is
     * 1 and yE is 16, giving 3-row strips at 10 and 13 and a 1-row strip at 16. Every caller
     * passes a step of at least 1.
     */
    private static IndexedList<IntRectangle> splitRows(IntRectangle curRectangle, int step) {
        IndexedList<IntRectangle> out = new VersionedList<IntRectangle>(curRectangle.getHeight() / step);
        if (step >= curRectangle.getHeight()) {
            out.addItem(curRectangle.copy());
        } else {
            int yRem = curRectangle.getHeight() % step;
            int yE = curRectangle.getBottom();
            if (yRem > 0) {
                yE = curRectangle.getTop() + (curRectangle.getHeight() / step * step);
            }
            for (int y = curRectangle.getTop(); y < yE; y += step) {
                IntRectangle testRect = new IntRectangle(curRectangle.getLeft(), y, curRectangle.getWidth(), step);
                out.addItem(testRect.copy());
            }
            if (yRem > 0) {
                IntRectangle testRect = new IntRectangle(curRectangle.getLeft(), yE, curRectangle.getWidth(), yRem);
                out.addItem(testRect.copy());
            }
        }
        return out;
    }

    /**
     * With left 0, width 10 and columnWidth 4, the columns have widths 4, 4 and 2 at x 0, 4 and 8.
     * Callers pass at least 1, since 0 would never advance x.
     */
    private static IndexedList<IntRectangle> splitColumns(IntRectangle curRectangle, int columnWidth) {
        IndexedList<IntRectangle> out = new VersionedList<IntRectangle>(curRectangle.getWidth() / columnWidth);
        for (int x = curRectangle.getLeft(); x < curRectangle.getRight(); x += columnWidth) {
            int xx = (((x + columnWidth) < curRectangle.getRight()) ? columnWidth : (curRectangle.getRight() - x));
            IntRectangle testRect = new IntRectangle(x, curRectangle.getTop(), xx, curRectangle.getHeight());
            out.addItem(testRect.copy());
        }
        return out;
    }
}
