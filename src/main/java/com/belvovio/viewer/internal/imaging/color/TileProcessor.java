/*
 * Runs a PathStarter over a rectangle by feeding it tiles from a work queue and re-cutting the
 * queue whenever a tile fails. processArea checks the arguments and queues either the whole area
 * or single rows in interlaced order. It then hands the queue to processQueue if the processor
 * casts to a StrokeMeasurer, and to processSequential otherwise. Both loops pop the front tile. On
 * failure they push it back to the front and cut every queued tile smaller. Flags passed through
 * one-element arrays record how far cutting has gone, and once nothing smaller is possible the
 * next failure throws OutOfMemoryException2.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.allocator.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpOffsetException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.render.callbacks.StrokeMeasurer;

import java.util.Iterator;

public class TileProcessor {
    public static void process(Rectangle2 area, PathStarter processor) {
        // Passes smoothing 0 and zero xInit and yInit, so this entry never takes the interlaced
        // branch and the area starts as one tile.
        processArea(area.copy(), processor, 0, 0, 0);
    }

    private static void processArea(Rectangle2 area, PathStarter processor, int smoothing, int xInit, int yInit) {
        // A null processor, a non-positive width or height, or a negative left or top is rejected
        // before anything is queued.
        if (processor == null) {
            throw new ArgumentNullException2("partialProcessor");
        }
        if (area.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        }
        if (area.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }
        if (area.getLeft() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        }
        if (area.getTop() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
        }

        IList2<Rectangle2> queue = new ArrayList2<Rectangle2>();
        if (smoothing == 1) {
            // Rows are queued pass by pass: every 8th row first, then 4th, 2nd and odd rows.
            int smoothingLevel = 0;
            int maxY = area.getBottom();
            // Areas shorter than 8 rows scan their rows for the deepest pass needed. Areas of 8 or
            // more rows always take all four passes.
            if (area.getHeight() < 8) {
                for (int y = area.getTop(); y < maxY; y++) {
                    // An odd row needs the last pass, which implies all earlier ones, so the scan
                    // stops there. A row with y % 4 == 2 needs pass 3 and skips the checks below.
                    if (y % 2 == 1) {
                        smoothingLevel = 4;
                        break;
                    }
                    if (y % 4 == 2) {
                        smoothingLevel = 3;
                        continue;
                    }
                    // For a lone even row, row 4 or 12 gives level 2, row 0 or 16 gives level 1,
                    // and row 2 or 6 has already given level 3 above. DoubleMath.max keeps any
                    // higher level found earlier.
                    switch (y % 8) {
                        case 4:
                            smoothingLevel = DoubleMath.max(smoothingLevel, 2);
                            break;
                        case 0:
                            smoothingLevel = DoubleMath.max(smoothingLevel, 1);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                smoothingLevel = 4;
            }

            // Each row rectangle starts at x 0, is 1 tall and is xInit wide.
            if (smoothingLevel == 4) {
                int j = 1;
                while (j < maxY) {
                    queue.add(new Rectangle2(0, j, xInit, 1));
                    j += 2;
                }
                // Passes after this one are bounded by yInit rather than by the area's bottom.
                maxY = yInit;
            }
            if (smoothingLevel >= 3) {
                int yIndex = 0;
                int j = 2;
                while (j < maxY) {
                    // Each lower pass inserts its rows in front of those already queued, in rising
                    // order through yIndex, so the rows of pass 1 end up first.
                    queue.insert(yIndex++, new Rectangle2(0, j, xInit, 1));
                    j += 4;
                }
                maxY = yInit;
            }
            if (smoothingLevel >= 2) {
                int yIndex = 0;
                int j = 4;
                while (j < maxY) {
                    queue.insert(yIndex++, new Rectangle2(0, j, xInit, 1));
                    j += 8;
                }
                maxY = yInit;
            }
            if (smoothingLevel >= 1) {
                int yIndex = 0;
                int j = 0;
                while (j < maxY) {
                    queue.insert(yIndex++, new Rectangle2(0, j, xInit, 1));
                    j += 8;
                }
            }
        } else {
            // Without smoothing, the whole area is one tile and is cut only after a failure.
            queue.add(area.copy());
        }

        // With a StrokeMeasurer, each tile's memory is checked before it runs. Otherwise a tile is
        // cut only after begin fails.
        StrokeMeasurer strokeMeasurer = CharFactory.<StrokeMeasurer>castTo(processor, StrokeMeasurer.class);
        if (!ObjectUtils.areIdentical(strokeMeasurer, null)) {
            processQueue(strokeMeasurer, queue);
        } else {
            processSequential(processor, queue);
        }
    }

    private static void processQueue(StrokeMeasurer strokeMeasurer, IList2<Rectangle2> queue) {
        // split means nothing smaller is left, so the next cut attempt throws. isMax means the
        // estimate-driven halving in splitRegion has already run. smoothRowsOnly means rows are
        // down to height 1, so further cuts go by columns. All three carry across tiles for the
        // whole run.
        boolean split = false;
        boolean isMax = false;
        boolean smoothRowsOnly = false;
        while (queue.size() > 0) {
            // Tiles come off the front and cuts insert at the front, so the pieces of a failed
            // tile run before the rest of the queue.
            Rectangle2 tileToProcess = queue.get(0).copy();
            queue.removeAt(0);
            try {
                long startMemoryUsage = strokeMeasurer.measureStart(tileToProcess.copy());
                // If allocator 0 accepts the estimate, the tile is measured and finished.
                // Otherwise it is cut without being measured.
                if (AllocatorFactory.getAllocator(0).canAllocate(startMemoryUsage)) {
                    strokeMeasurer.measure(tileToProcess.copy());
                    continue;
                }
                // Single-element arrays carry the state back from the split helpers.
                IList2[] queueHolder = new IList2[]{queue};
                boolean[] isMaxHolder = new boolean[]{isMax};
                boolean[] splitHolder = new boolean[]{split};
                boolean[] smoothRowsOnlyHolder = new boolean[]{smoothRowsOnly};
                splitRegion(strokeMeasurer, tileToProcess.copy(), queueHolder, isMaxHolder, splitHolder, smoothRowsOnlyHolder);
                queue = queueHolder[0];
                isMax = isMaxHolder[0];
                split = splitHolder[0];
                smoothRowsOnly = smoothRowsOnlyHolder[0];
            } catch (XmpOffsetException ex) {
                IList2[] queueHolder = new IList2[]{queue};
                boolean[] splitHolder = new boolean[]{split};
                boolean[] smoothRowsOnlyHolder = new boolean[]{smoothRowsOnly};
                // An XmpOffsetException sets the band count from its offset, narrowed to int.
                splitRegionByCount(tileToProcess.copy(), queueHolder, splitHolder, smoothRowsOnlyHolder, (int) ex.getOffset());
                queue = queueHolder[0];
                split = splitHolder[0];
                smoothRowsOnly = smoothRowsOnlyHolder[0];
            } catch (OutOfMemoryError ex) {
                IList2[] queueHolder = new IList2[]{queue};
                boolean[] splitHolder = new boolean[]{split};
                boolean[] smoothRowsOnlyHolder = new boolean[]{smoothRowsOnly};
                // An OutOfMemoryError raised while measuring or cutting leads to one more minimal
                // cut.
                splitRegionOnce(tileToProcess.copy(), queueHolder, splitHolder, smoothRowsOnlyHolder);
                queue = queueHolder[0];
                split = splitHolder[0];
                smoothRowsOnly = smoothRowsOnlyHolder[0];
            }
        }
    }

    private static void splitRegion(StrokeMeasurer strokeMeasurer, Rectangle2 tileToProcess, IList2<Rectangle2>[] queueHolder, boolean[] isMaxHolder, boolean[] splitHolder, boolean[] smoothRowsOnlyHolder) {
        // The first call halves the band height and then the column width, tests each size against
        // allocator 0, and applies the first size that fits to every queued tile. Any later call
        // does a single minimal cut instead.
        if (!isMaxHolder[0]) {
            long startMemory = strokeMeasurer.measureEnd(tileToProcess.copy());
            long strokeMemory = strokeMeasurer.getTotal();
            int yToSplit = tileToProcess.getHeight();
            int xToSplit = tileToProcess.getWidth();
            // The failed tile goes back to the front so that the re-cut covers it along with the
            // rest of the queue.
            queueHolder[0].insert(0, tileToProcess.copy());
            // Halve rows first, then columns, until the estimated memory fits.
            do {
                // For a height of 100 the tried heights are 50, 25, 12, 6, 3 and 1, each estimated
                // as startMemory times estimateBytes(height, 9).
                if (yToSplit > 1) {
                    yToSplit /= 2;
                    long requestedMemory = startMemory * CharFactory.estimateBytes(yToSplit, 9);
                    if (AllocatorFactory.getAllocator(0).canAllocate(requestedMemory)) {
                        queueHolder[0] = splitAllRows(queueHolder[0], yToSplit);
                        break;
                    }
                } else {
                    // Once heights reach 1, every queued tile is cut to single rows once. Widths
                    // are then halved and estimated from the getTotal figure.
                    if (!smoothRowsOnlyHolder[0]) {
                        queueHolder[0] = splitAllRows(queueHolder[0], 1);
                        smoothRowsOnlyHolder[0] = true;
                    }
                    // A tile one column wide cannot be cut further, so split is set. A 1 by 1 tile
                    // reaches this on its first pass, and its next failure goes through
                    // splitRegionOnce to OutOfMemoryException2.
                    if (xToSplit <= 1) {
                        splitHolder[0] = true;
                        break;
                    }
                    xToSplit /= 2;
                    if (xToSplit < 1) {
                        splitHolder[0] = true;
                        break;
                    }
                    long requestedMemory = strokeMemory * CharFactory.estimateBytes(xToSplit, 9);
                    if (AllocatorFactory.getAllocator(0).canAllocate(requestedMemory)) {
                        queueHolder[0] = splitAllColumns(queueHolder[0], xToSplit);
                        break;
                    }
                }
            } while (yToSplit > 1 || xToSplit > 1);

            // Set even when no size fitted, so the next failure skips the halving and goes to
            // splitRegionOnce.
            isMaxHolder[0] = true;
        } else {
            splitRegionOnce(tileToProcess.copy(), queueHolder, splitHolder, smoothRowsOnlyHolder);
        }
    }

    private static void splitRegionByCount(Rectangle2 tileToProcess, IList2<Rectangle2>[] queueHolder, boolean[] splitHolder, boolean[] smoothRowsOnlyHolder, int offset) {
        // The offset is read as a piece count. Height 100 with offset 3 gives bands of 33, cut as
        // 33, 33, 33 and 1. An offset above the height gives 1, and an offset of 0 makes the
        // division throw ArithmeticException.
        int yOffset = DoubleMath.max(1, tileToProcess.getHeight() / offset);
        splitRegionInto(tileToProcess.copy(), queueHolder, splitHolder, smoothRowsOnlyHolder, yOffset);
    }

    private static void splitRegionOnce(Rectangle2 tileToProcess, IList2<Rectangle2>[] queueHolder, boolean[] splitHolder, boolean[] smoothRowsOnlyHolder) {
        // A band height of 1 cuts straight to single rows or, once rows are exhausted, halves the
        // width.
        splitRegionInto(tileToProcess.copy(), queueHolder, splitHolder, smoothRowsOnlyHolder, 1);
    }

    private static void splitRegionInto(Rectangle2 tileToProcess, IList2<Rectangle2>[] queueHolder, boolean[] splitHolder, boolean[] smoothRowsOnlyHolder, int yOffset) {
        // An earlier call found nothing left to cut, so this failure ends the run.
        if (splitHolder[0]) {
            throw new OutOfMemoryException2();
        }
        if (!smoothRowsOnlyHolder[0]) {
            // Rows count as exhausted only when the bands are one row tall. With larger bands, a
            // later failure cuts rows again.
            smoothRowsOnlyHolder[0] = yOffset == 1;
            queueHolder[0].insert(0, tileToProcess.copy());
            queueHolder[0] = splitAllRows(queueHolder[0], yOffset);
        } else {
            queueHolder[0].insert(0, tileToProcess.copy());
            // Cuts every queued tile into columns half this tile's width. At width 1 only the flag
            // is set and the tile stays queued, so its next failure throws.
            if (tileToProcess.getWidth() / 2 >= 1) {
                queueHolder[0] = splitAllColumns(queueHolder[0], tileToProcess.getWidth() / 2);
            } else {
                splitHolder[0] = true;
            }
        }
    }

    private static void processSequential(PathStarter processor, IList2<Rectangle2> queue) {
        boolean split = false;
        boolean isMax = false;
        while (queue.size() > 0) {
            Rectangle2 tileToProcess = queue.get(0).copy();
            queue.removeAt(0);
            try {
                processor.begin(tileToProcess.copy());
            } catch (XmpOffsetException ex) {
                IList2[] queueHolder = new IList2[]{queue};
                boolean[] isMaxHolder = new boolean[]{isMax};
                boolean[] splitHolder = new boolean[]{split};
                // Arguments shift by one relative to processQueue. Here isMax takes the
                // nothing-left-to-cut role and split takes the rows-exhausted role.
                splitRegionByCount(tileToProcess.copy(), queueHolder, isMaxHolder, splitHolder, (int) ex.getOffset());
                queue = queueHolder[0];
                isMax = isMaxHolder[0];
                split = splitHolder[0];
            } catch (OutOfMemoryError ex) {
                IList2[] queueHolder = new IList2[]{queue};
                boolean[] isMaxHolder = new boolean[]{isMax};
                boolean[] splitHolder = new boolean[]{split};
                splitRegionOnce(tileToProcess.copy(), queueHolder, isMaxHolder, splitHolder);
                queue = queueHolder[0];
                isMax = isMaxHolder[0];
                split = splitHolder[0];
            }
        }
    }

    private static IList2<Rectangle2> splitAllColumns(IList2<Rectangle2> queue, int xOffset) {
        // Tiles at most 1 wide are copied unchanged. Wider tiles become columns xOffset wide, and
        // empty pieces are dropped. Queue order is kept, so the front tile's pieces stay in front.
        IList2<Rectangle2> result = new ArrayList2<Rectangle2>(queue.size() * 2);
        Iterator<Rectangle2> tileIterator = queue.getEnumerator();
        try {
            while (tileIterator.hasNext()) {
                Rectangle2 tile = tileIterator.next();
                if (tile.getWidth() > 1) {
                    IList2<Rectangle2> tilesList = splitColumns(tile.copy(), xOffset);
                    Iterator<Rectangle2> partIterator = tilesList.getEnumerator();
                    try {
                        while (partIterator.hasNext()) {
                            Rectangle2 tilePart = partIterator.next();
                            if (tilePart.getWidth() > 0 && tilePart.getHeight() > 0) {
                                result.add(tilePart.copy());
                            }
                        }
                    } finally {
                        // run2 is called on an iterator that is a Task, even when iteration
                        // throws.
                        if (CharFactory.<Task>isInstance(partIterator, Task.class)) {
                            ((Task) partIterator).run2();
                        }
                    }
                } else {
                    result.add(tile.copy());
                }
            }
        } finally {
            if (CharFactory.<Task>isInstance(tileIterator, Task.class)) {
                ((Task) tileIterator).run2();
            }
        }
        return result;
    }

    private static IList2<Rectangle2> splitColumns(Rectangle2 areaToSplitByColumns, int xOffset) {
        // xOffset must be at least 1, since 0 makes the capacity division throw.
        IList2<Rectangle2> splittedAreas = new ArrayList2<Rectangle2>(areaToSplitByColumns.getWidth() / xOffset);
        for (int x = areaToSplitByColumns.getLeft(); x < areaToSplitByColumns.getRight(); x += xOffset) {
            // The last column takes what is left: left 0, width 10 and xOffset 4 give widths 4, 4
            // and 2.
            int newWidth = x + xOffset < areaToSplitByColumns.getRight() ? xOffset : areaToSplitByColumns.getRight() - x;
            splittedAreas.add(new Rectangle2(x, areaToSplitByColumns.getTop(), newWidth, areaToSplitByColumns.getHeight()).copy());
        }
        return splittedAreas;
    }

    /**
     * Works like splitAllColumns but by rows. Tiles one row tall pass through unchanged.
     */
    private static IList2<Rectangle2> splitAllRows(IList2<Rectangle2> queue, int offset) {
        IList2<Rectangle2> result = new ArrayList2<Rectangle2>();
        Iterator<Rectangle2> tileIterator = queue.getEnumerator();
        try {
            while (tileIterator.hasNext()) {
                Rectangle2 tile = tileIterator.next();
                if (tile.getHeight() > 1) {
                    IList2<Rectangle2> tilesList = splitRows(tile.copy(), offset);
                    Iterator<Rectangle2> partIterator = tilesList.getEnumerator();
                    try {
                        while (partIterator.hasNext()) {
                            Rectangle2 tilePart = partIterator.next();
                            if (tilePart.getWidth() > 0 && tilePart.getHeight() > 0) {
                                result.add(tilePart.copy());
                            }
                        }
                    } finally {
                        if (CharFactory.<Task>isInstance(partIterator, Task.class)) {
                            ((Task) partIterator).run2();
                        }
                    }
                } else {
                    result.add(tile.copy());
                }
            }
        } finally {
            if (CharFactory.<Task>isInstance(tileIterator, Task.class)) {
                ((Task) tileIterator).run2();
            }
        }
        return result;
    }

    private static IList2<Rectangle2> splitRows(Rectangle2 areaToSplitByRows, int offset) {
        IList2<Rectangle2> splittedAreas = new ArrayList2<Rectangle2>(areaToSplitByRows.getHeight() / offset);
        // An offset of at least the height leaves the tile whole.
        if (offset >= areaToSplitByRows.getHeight()) {
            splittedAreas.add(areaToSplitByRows.copy());
        } else {
            int lineCount;
            int yRemainder = areaToSplitByRows.getHeight() % offset;
            int maxYWithoutOffset = areaToSplitByRows.getBottom();
            // With top 10, height 10 and offset 4, the remainder is 2 and full bands end at 10 + 2
            // * 4 = 18. That gives bands at 10 and 14 of height 4 and a last band at 18 of height
            // 2.
            if (yRemainder > 0) {
                lineCount = areaToSplitByRows.getHeight() / offset;
                maxYWithoutOffset = areaToSplitByRows.getTop() + lineCount * offset;
            }
            for (int y = areaToSplitByRows.getTop(); y < maxYWithoutOffset; y += offset) {
                splittedAreas.add(new Rectangle2(areaToSplitByRows.getLeft(), y, areaToSplitByRows.getWidth(), offset).copy());
            }
            if (yRemainder > 0) {
                splittedAreas.add(new Rectangle2(areaToSplitByRows.getLeft(), maxYWithoutOffset, areaToSplitByRows.getWidth(), yRemainder).copy());
            }
        }
        return splittedAreas;
    }
}
