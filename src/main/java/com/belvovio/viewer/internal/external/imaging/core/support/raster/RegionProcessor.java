/*
 * Runs a RowFilter over a rectangular area, breaking the work into smaller rectangles when memory
 * runs short. processRegion queues single full-width rows in an interlaced order, while
 * processWhole queues the area as one piece. The queue is consumed from the front; a filter that
 * is also a FilterSelector has each piece's memory estimated first, whereas any other filter is
 * split only after an OutOfMemoryError. Split state is carried between pieces through one-element
 * arrays, and once a piece cannot get narrower, the next failure throws OutOfMemoryException2.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.FilterSelector;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

import java.util.Iterator;

public class RegionProcessor {

    /**
     * These bounds checks run before the ones in processArea, so an area spilling past the image
     * fails naming fullHeight or fullWidth; mode 1 then builds the interlaced row queue over the
     * full image width and height.
     */
    public static void processRegion(Bounds area, int fullWidth, int fullHeight, RowFilter partialProcessor) {
        if (area.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException2("fullHeight",
                "The rectangle bottom is more than full height.");
        }
        if (area.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException2("fullWidth",
                "The rectangle right is more than full width.");
        }
        processArea(area.copy(), partialProcessor, 1, fullWidth, fullHeight);
    }

    /**
     * Mode 0 with zero sizes: the area is queued as a single piece and split only if memory
     * demands it.
     */
    public static void processWhole(Bounds area, RowFilter partialProcessor) {
        processArea(area.copy(), partialProcessor, 0, 0, 0);
    }

    private static void processArea(Bounds areaToProcess, RowFilter partialProcessor,
        int beginingMode, int listTotalWidth, int listTotalHeight) {
        if (partialProcessor == null) {
            throw new ArgumentNullException2("partialProcessor");
        }
        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess",
                "The processing area widht must be positive and more than 0.");
        }
        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess",
                "The processing area height must be positive and more than 0.");
        }
        if (areaToProcess.getLeft() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        }
        if (areaToProcess.getTop() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
        }

        IndexedTermList<Bounds> lastestQueue = new ItemList<>();
        if (beginingMode == 1) {
            // Queue single rows in interlaced order: every 8th row from 0, every 8th from 4,
            // every 4th from 2, then the odd rows.
            int interlacePass = 0;
            // Below 8 rows the deepest pass whose rows occur in the area is chosen: an odd row
            // means pass 4, a row equal to 2 mod 4 pass 3, 4 mod 8 pass 2, 0 mod 8 pass 1; any 8
            // consecutive rows contain an odd one, so taller areas get pass 4.
            int rowLimit = areaToProcess.getBottom();
            if (areaToProcess.getHeight() < 8) {
                int row = areaToProcess.getTop();
                while (row < rowLimit) {
                    if ((row % 2) == 1) {
                        interlacePass = 4;
                        break;
                    } else if ((row % 4) == 2) {
                        interlacePass = 3;
                    } else {
                        if ((row % 8) == 4) {
                            interlacePass = MathOps.max(interlacePass, 2);
                        } else if ((row % 8) == 0) {
                            interlacePass = MathOps.max(interlacePass, 1);
                        }
                    }
                    row++;
                }
            } else {
                interlacePass = 4;
            }
            // Example: rows 3 and 4 of a 10-row image give pass 4; odd rows stop at the area
            // bottom (1, 3), later passes run to the full height, and the final order is 0, 8, 4,
            // 2, 6, 1, 3, each row starting at x 0 whatever the area's left and top.
            if (interlacePass == 4) {
                for (int i = 1; i < rowLimit; i += 2) {
                    lastestQueue.addItem(new Bounds(0, i, listTotalWidth, 1));
                }
                rowLimit = listTotalHeight;
            }
            if (interlacePass >= 3) {
                int index = 0;
                for (int n = 2; n < rowLimit; n += 4) {
                    // Each pass inserts from index 0 upward, so its rows stay ascending and land
                    // ahead of every later pass's rows.
                    lastestQueue.insertItem(index++, new Bounds(0, n, listTotalWidth, 1));
                }
                rowLimit = listTotalHeight;
            }
            if (interlacePass >= 2) {
                int index = 0;
                for (int n = 4; n < rowLimit; n += 8) {
                    lastestQueue.insertItem(index++, new Bounds(0, n, listTotalWidth, 1));
                }
                rowLimit = listTotalHeight;
            }
            if (interlacePass >= 1) {
                int index = 0;
                for (int n = 0; n < rowLimit; n += 8) {
                    lastestQueue.insertItem(index++, new Bounds(0, n, listTotalWidth, 1));
                }
            }
        } else {
            lastestQueue.addItem(areaToProcess.copy());
        }
        FilterSelector selector = TypeHelper.asType(partialProcessor, FilterSelector.class);
        if (!DelegateUtils.areSame(selector, null)) {
            processTileQueue(selector, lastestQueue);
        } else {
            processQueueDirect(partialProcessor, lastestQueue);
        }
    }

    private static void processTileQueue(FilterSelector selector, IndexedTermList<Bounds> queue) {
        boolean widthLess = false;
        boolean heightLess = false;
        boolean splitRows = false;
        // heightLess is passed to processTile as isTile: once one oversized piece has split the
        // queue by height, later oversized pieces go straight to splitTileOnFailure.
        while (queue.size() > 0) {
            Bounds areaToProcess = queue.get_Item(0).copy();
            queue.removeAt(0);
            try {
                // A piece whose estimate fits is filtered and dropped; one that does not is put
                // back in split form instead of being filtered now.
                if (PathOperation.canAllocate(selector.getRequiredMemory(areaToProcess.copy()))) {
                    selector.filter(areaToProcess.copy());
                    continue;
                }

                // One-element arrays act as out-parameters, because the helpers replace the queue
                // with a new list and update the flags, and Java cannot pass locals by reference.
                IndexedTermList[] queueRef = new IndexedTermList[] {queue};
                boolean[] isTileRef = new boolean[] {heightLess};
                boolean[] widthLessRef = new boolean[] {widthLess};
                boolean[] splitRowsRef = new boolean[] {splitRows};
                processTile(selector, areaToProcess.copy(),
                    queueRef,
                    isTileRef,
                    widthLessRef,
                    splitRowsRef);
                queue = queueRef[0];
                heightLess = isTileRef[0];
                widthLess = widthLessRef[0];
                splitRows = splitRowsRef[0];
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError from the filter itself is handled by splitting and retrying
                // rather than propagating.
                IndexedTermList[] queueRef = new IndexedTermList[] {queue};
                boolean[] widthLessRef = new boolean[] {widthLess};
                boolean[] splitRowsRef = new boolean[] {splitRows};
                splitTileOnFailure(areaToProcess.copy(), queueRef, widthLessRef, splitRowsRef);
                queue = queueRef[0];
                widthLess = widthLessRef[0];
                splitRows = splitRowsRef[0];
            }
        }
    }

    private static void processTile(FilterSelector selector, Bounds tile, IndexedTermList<Bounds>[] queue,
        boolean[] isTile, boolean[] widthLess, boolean[] splitRows) {

        if (!isTile[0]) {
            long requiredMemoryPerRow = selector.getRequiredMemoryPerRow(tile.copy());
            long requiredMemoryPerColumn = selector.getRequiredMemoryPerColumn();
            int tileHeight = tile.getHeight();
            int tileWidth = tile.getWidth();
            // The tile goes back to the queue front so the split calls below cut it along with
            // every other queued piece.
            queue[0].insertItem(0, tile.copy());
            // Halve the tile height first, then its width, until a tile fits in memory.
            do {
                if (tileHeight > 1) {
                    tileHeight /= 2;
                    // Example: height 10 at 100 per row where only 300 can be allocated: 5 rows
                    // need 500, 2 rows need 200 and fit, so the whole queue is cut into 2-row
                    // bands.
                    if (PathOperation.canAllocate(requiredMemoryPerRow * tileHeight)) {
                        queue[0] = splitAllRows(queue[0], tileHeight);
                        break;
                    }

                    continue;
                }

                // Once height is down to 1, the queue is cut into single rows one time only, then
                // width halves the same way against the per-column cost.
                if (!splitRows[0]) {
                    queue[0] = splitAllRows(queue[0], 1);
                    splitRows[0] = true;
                }

                // A tile one pixel wide cannot shrink further; widthLess makes the next failure
                // throw.
                if (tileWidth <= 1) {
                    widthLess[0] = true;
                    break;
                }

                tileWidth /= 2;
                if (tileWidth < 1) {
                    widthLess[0] = true;
                    break;
                } else {
                    if (PathOperation.canAllocate(requiredMemoryPerColumn * tileWidth)) {
                        queue[0] = splitAllColumns(queue[0], tileWidth);
                        break;
                    }

                    continue;
                }
            } while (tileHeight > 1 || tileWidth > 1);

            isTile[0] = true;
        } else {
            splitTileOnFailure(tile.copy(), queue, widthLess, splitRows);
        }
    }

    private static void splitTileOnFailure(Bounds tile, IndexedTermList<Bounds>[] queue, boolean[] widthLess,
        boolean[] splitRows) {
        // Width was already exhausted by an earlier failure, so nothing is left to split.
        if (widthLess[0]) {
            throw new OutOfMemoryException2();
        }

        if (!splitRows[0])
        {
            // First failure: the failed piece returns to the front and the whole queue becomes
            // single rows.
            splitRows[0] = true;
            queue[0].insertItem(0, tile.copy());
            queue[0] = splitAllRows(queue[0], 1);
        } else {
            queue[0].insertItem(0, tile.copy());
            // Later failures cut the queue into columns half this piece's width, e.g. width 7
            // gives 3, 3 and 1; at width 1 the piece is retried once more with widthLess set.
            if ((tile.getWidth() / 2) >= 1) {
                queue[0] = splitAllColumns(queue[0], tile.getWidth() / 2);
            } else {
                widthLess[0] = true;
            }
        }
    }

    /**
     * For filters without memory estimates each piece is tried as is, with the same split
     * escalation as processTileQueue applied only when the filter throws OutOfMemoryError.
     */
    private static void processQueueDirect(RowFilter processor, IndexedTermList<Bounds> queue) {
        boolean widthLess = false;
        boolean splitRows = false;
        while (queue.size() > 0)
        {
            Bounds areaToProcess = queue.get_Item(0).copy();
            queue.removeAt(0);
            try {
                processor.filter(areaToProcess.copy());
            } catch (OutOfMemoryError e) {
                IndexedTermList[] queueRef = new IndexedTermList[] {queue};
                boolean[] widthLessRef = new boolean[] {widthLess};
                boolean[] splitRowsRef = new boolean[] {splitRows};
                splitTileOnFailure(areaToProcess.copy(), queueRef, widthLessRef, splitRowsRef);
                queue = queueRef[0];
                widthLess = widthLessRef[0];
                splitRows = splitRowsRef[0];
            }
        }
    }

    private static IndexedTermList<Bounds> splitAllColumns(IndexedTermList<Bounds> tiles, int w) {
        IndexedTermList<Bounds> list = new ItemList<>(tiles.size() * 2);
        Iterator<Bounds> tileIterator = tiles.iterator();

        Bounds rect;
        while (tileIterator.hasNext()) {
            rect = tileIterator.next();
            // Pieces one pixel wide are kept whole; twice the input size is only an initial
            // capacity hint.
            if (rect.getWidth() > 1) {
                IndexedTermList<Bounds> splittedItems = splitColumns(rect.copy(), w);
                Iterator<Bounds> itemIterator = splittedItems.iterator();

                while (itemIterator.hasNext()) {
                    Bounds item = itemIterator.next();
                    if (item.getWidth() > 0 && item.getHeight() > 0) {
                        list.addItem(item.copy());
                    }
                }
            } else { list.addItem(rect.copy());
            }

        }

        return list;
    }

    private static IndexedTermList<Bounds> splitColumns(Bounds tile, int w) {
        // w must be at least 1, since zero would divide by zero here; both callers pass halved
        // widths checked to be at least 1.
        IndexedTermList<Bounds> list = new ItemList<>(tile.getWidth() / w);
        int right = tile.getRight();
        for (int i = tile.getLeft(); i < right; i += w) {
            // Columns of w from the left edge, the last one narrower: left 0, width 7, w 3 gives
            // widths 3, 3 and 1; a w wider than the tile yields one full-width column.
            int n = (i + w) < right ? w : right - i;
            list.addItem(new Bounds(i, tile.getTop(), n, tile.getHeight()));
        }

        return list;
    }

    private static IndexedTermList<Bounds> splitAllRows(IndexedTermList<Bounds> tiles, int h) {
        IndexedTermList<Bounds> list = new ItemList<>();
        for (Bounds rect : tiles) {
            if (rect.getHeight() > 1) {
                IndexedTermList<Bounds> items = splitRows(rect.copy(), h);
                for (Bounds item : items) {
                    if (item.getWidth() > 0 && item.getHeight() > 0) {
                        list.addItem(item.copy());
                    }
                }
            } else {
                list.addItem(rect.copy());
            }
        }
        return list;
    }

    private static IndexedTermList<Bounds> splitRows(Bounds tile, int h) {
        IndexedTermList<Bounds> list = new ItemList<>(tile.getHeight() / h);
        // An h at least the tile height leaves the tile whole; otherwise full bands of h rows are
        // followed by one band holding the remainder.
        if (h >= tile.getHeight()) {
            list.addItem(tile.copy());
        } else {
            int remainder = tile.getHeight() % h;
            int end = tile.getBottom();
            // Example: top 0, height 10, h 3 gives remainder 1 and end 9, so bands of height 3 at
            // rows 0, 3 and 6, then one of height 1 at row 9.
            if (remainder > 0) end = tile.getTop() + ((tile.getHeight() / h) * h);
            int left = tile.getLeft();
            int w = tile.getWidth();
            for (int i = tile.getTop(); i < end; i += h) {
                list.addItem(new Bounds(left, i, w, h));
            }
            if (remainder > 0) list.addItem(new Bounds(left, end, w, remainder));
        }
        return list;
    }

}
