/*
 * Feeds a processor a rectangle of an image in pieces, and shrinks the pieces when memory runs
 * short. processRegion queues full-width rows in interlaced pass order, while processWhole queues
 * the rectangle as one piece. Processors that are also SizeProviders are measured before each
 * piece; others are run directly. When a piece fails, the pending queue is split first into single
 * rows and then into halved widths, and BufferException ends the work after a one-pixel-wide piece
 * fails again.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.shared.system.exceptions.BufferException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Listener;
import com.belvovio.viewer.internal.c.a.t.b.sinks.SizeProvider;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Region processor.
 */
public class RegionProcessor {
    /**
     * Only the right and bottom edges are checked here; a negative left or top, and empty sizes,
     * are rejected in processArea.
     */
    public static void processRegion(Rectangle2 region, int fullWidth, int fullHeight, com.belvovio.viewer.internal.c.a.t.b.sinks.Listener partialProcessor) {
        if (region.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException2("fullHeight", "The rectangle bottom is more than full height.");
        }

        if (region.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException2("fullWidth", "The rectangle right is more than full width.");
        }

        // Mode 1 selects the interlaced row queue. The full width sets the length of each row, and
        // the full height sets how far the earlier passes run.
        processArea(region.copy(), partialProcessor, 1, fullWidth, fullHeight);
    }

    public static void processWhole(Rectangle2 region, com.belvovio.viewer.internal.c.a.t.b.sinks.Listener partialProcessor) {
        processArea(region.copy(), partialProcessor, 0, 0, 0);
    }

    private static void processArea(Rectangle2 areaToProcess, com.belvovio.viewer.internal.c.a.t.b.sinks.Listener partialProcessor, int mode, int fullWidth, int fullHeight) {
        if (partialProcessor == null) {
            throw new ArgumentNullException3("partialProcessor");
        }

        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        }

        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }

        if (areaToProcess.getX() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        }

        if (areaToProcess.getY() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
        }

        // Interlaced mode queues whole rows pass by pass: 0, 8, ...; 4, 12, ...; 2, 6, ...; 1, 3, ...
        VersionedList<Rectangle2> areas = new VersionedList<Rectangle2>();
        if (mode == 1) {
            // flag counts how many passes to queue, from 1 (rows 0, 8, ...) up to 4 (all four
            // passes).
            int flag = 0;
            int height = areaToProcess.getBottom();
            // Any eight consecutive rows include an odd row, which belongs to the last pass, so
            // taller areas go straight to flag 4.
            if (areaToProcess.getHeight() < 8) {
                // find the latest pass that a row of the area belongs to
                for (int i = areaToProcess.getY(); i < height; i++) {
                    if ((i % 2) == 1) {
                        flag = 4;
                        break;
                    }

                    if ((i % 4) == 2) {
                        flag = 3;
                    } else {
                        int temp = (i % 8);
                        if (temp == 4) {
                            flag = MathHelper.max(flag, 2);
                        } else if (temp == 0) {
                            flag = MathHelper.max(flag, 1);
                        }
                    }
                }
            } else {
                flag = 4;
            }

            if (flag == 4) {
                // The last queued pass stops at the area's bottom, and every earlier pass covers
                // the whole image once height is reset to fullHeight. Example: an area over rows 3
                // and 4 gives flag 4, so rows 1 and 3 are queued, then every row of the other
                // three passes.
                for (int i = 1; i < height; i += 2) {
                    areas.addItem(new Rectangle2(0, i, fullWidth, 1));
                }

                height = fullHeight;
            }

            if (flag >= 3) {
                int index = 0;
                for (int i = 2; i < height; i += 4) {
                    // Inserting at a growing index puts this pass ahead of the passes already
                    // queued, while its own rows stay in top-to-bottom order.
                    areas.insert(index++, new Rectangle2(0, i, fullWidth, 1));
                }

                height = fullHeight;
            }

            if (flag >= 2) {
                int index = 0;
                for (int i = 4; i < height; i += 8) {
                    areas.insert(index++, new Rectangle2(0, i, fullWidth, 1));
                }

                height = fullHeight;
            }

            if (flag >= 1) {
                int index = 0;
                for (int i = 0; i < height; i += 8) {
                    areas.insert(index++, new Rectangle2(0, i, fullWidth, 1));
                }
            }
        } else {
            areas.addItem(areaToProcess.copy());
        }

        // A null result from coerce sends the processor down the unmeasured path.
        SizeProvider decoder = TypeHelper.coerce(partialProcessor, SizeProvider.class);

        if (!ObjectUtils.referenceEquals(decoder, null)) {
            processWithDecoder(decoder, areas);
        } else {
            processQueue(partialProcessor, areas);
        }
    }

    private static void processWithDecoder(SizeProvider partialProcessor, IndexedList<Rectangle2> areas) {
        // These flags last for the whole call, so once one piece sets them they decide how every
        // later failing piece is split.
        boolean exhausted = false;
        boolean subdivided = false;
        boolean halfHeign = false;
        while (areas.size() > 0) {
            Rectangle2 region = areas.getAt(0).copy();
            areas.removeAt(0);
            try {
                // If MemoryUtils.canAllocate rejects the measured size, the queue is split before
                // any work begins on this piece.
                long totalSize = partialProcessor.measure(region.copy());
                if (MemoryUtils.canAllocate(totalSize)) {
                    partialProcessor.begin(region.copy());
                } else {
                    // One-element arrays let the helpers replace the queue and the flags; the
                    // values are copied back after each call.
                    IndexedList[] queue = {areas};
                    boolean[] subdividedRef = {subdivided};
                    boolean[] exhaustedRef = {exhausted};
                    boolean[] halfHeightRef = {halfHeign};
                    subdivideRegion(partialProcessor, region.copy(), queue, subdividedRef, exhaustedRef, halfHeightRef);
                    areas = queue[0];
                    subdivided = subdividedRef[0];
                    exhausted = exhaustedRef[0];
                    halfHeign = halfHeightRef[0];
                }
            } catch (OutOfMemoryError ex) {
                IndexedList[] queue = {areas};
                boolean[] exhaustedRef = {exhausted};
                boolean[] halfHeightRef = {halfHeign};
                handleOutOfMemory(region.copy(), queue, exhaustedRef, halfHeightRef);
                areas = queue[0];
                exhausted = exhaustedRef[0];
                halfHeign = halfHeightRef[0];
            }
        }
    }

    private static void subdivideRegion(SizeProvider partialProcessor, Rectangle2 region, IndexedList[] areas, boolean[] subdivided, boolean[] exhausted, boolean[] halfHeign) {
        // Only the first shortfall uses the size estimates; later ones fall back to
        // handleOutOfMemory.
        if (!subdivided[0]) {
            long singleScanlineSize = partialProcessor.estimate(region.copy());
            long singlePixelSize = partialProcessor.total();
            int currentHeight = region.getHeight();
            int currentWidth = region.getWidth();
            // The region goes back to the front, so it is split along with the rest of the queue
            // and retried first.
            areas[0].insert(0, region.copy());
            while (true) {
                if (currentHeight > 1) {
                    // Example: a region 100 rows high that fails at 50 rows but fits at 25 causes
                    // every queued piece taller than one row to be cut into bands of up to 25
                    // rows.
                    currentHeight /= 2;
                    if (MemoryUtils.canAllocate(singleScanlineSize * currentHeight)) {
                        areas[0] = splitQueueHeight(areas[0], currentHeight);
                        break;
                    }
                } else {
                    // When no row count fits, the queue is cut into single rows once per call,
                    // before any width is halved.
                    if (!halfHeign[0]) {
                        areas[0] = splitQueueHeight(areas[0], 1);
                        halfHeign[0] = true;
                    }

                    if (currentWidth <= 1) {
                        exhausted[0] = true;
                        break;
                    }

                    currentWidth /= 2;
                    if (currentWidth < 1) {
                        exhausted[0] = true;
                        break;
                    }

                    // Example: a width of 800 that fails at 400 and at 200 but fits at 100 causes
                    // every queued piece wider than one pixel to be cut into 100-pixel chunks.
                    if (MemoryUtils.canAllocate(singlePixelSize * currentWidth)) {
                        areas[0] = splitQueueWidth(areas[0], currentWidth);
                        break;
                    }
                }

                if (!((currentHeight > 1) || (currentWidth > 1))) {
                    break;
                }
            }

            subdivided[0] = true;
        } else {
            handleOutOfMemory(region.copy(), areas, exhausted, halfHeign);
        }
    }

    private static void handleOutOfMemory(Rectangle2 region, IndexedList[] areas, boolean[] exhausted, boolean[] halfHeight) {
        // A piece that failed after its width could no longer be halved ends the whole call here.
        if (exhausted[0]) {
            throw new BufferException();
        }

        if (!halfHeight[0]) {
            halfHeight[0] = true;
            // The failed piece is requeued first, so after the split its rows are retried before
            // the rest of the queue.
            areas[0].insert(0, region.copy());
            // split the areas into single rows
            areas[0] = splitQueueHeight(areas[0], 1);
        } else {
            areas[0].insert(0, region.copy());
            // dividing width into half
            if (((int) (region.getWidth() / 2)) >= 1) {
                areas[0] = splitQueueWidth(areas[0], (int) (region.getWidth() / 2));
            } else {
                // The one-pixel-wide piece stays queued for one more try; if it fails again,
                // BufferException is thrown.
                exhausted[0] = true;
            }
        }
    }

    /**
     * The same retry loop without size checks, so splitting starts only after an OutOfMemoryError.
     */
    private static void processQueue(Listener partialProcessor, IndexedList<Rectangle2> areas) {
        boolean exhausted = false;
        boolean halfHeight = false;
        while (areas.size() > 0) {
            Rectangle2 area = areas.getAt(0).copy();
            areas.removeAt(0);
            try {
                partialProcessor.begin(area.copy());
            } catch (OutOfMemoryError ex) {
                IndexedList[] queue = {areas};
                boolean[] exhaustedRef = {exhausted};
                boolean[] halfHeightRef = {halfHeight};
                handleOutOfMemory(area.copy(), queue, exhaustedRef, halfHeightRef);
                areas = queue[0];
                exhausted = exhaustedRef[0];
                halfHeight = halfHeightRef[0];
            }
        }
    }

    private static IndexedList<Rectangle2> splitRectWidth(Rectangle2 area, int width) {
        // width must be at least 1, which both callers ensure, because left advances by width on
        // each step. Example: x 0, width 10 and chunk 4 give pieces of 4, 4 and 2.
        int count = area.getWidth() / width;
        IndexedList<Rectangle2> result = new VersionedList<Rectangle2>(count);
        int right = area.getRight();
        int left = area.getX();
        while (left < right) {
            int currentWidth = width;
            if ((left + width) >= right) {
                currentWidth = right - left;
            }

            result.addItem(new Rectangle2(left, area.getY(), currentWidth, area.getHeight()).copy());
            left += width;
        }

        return result;
    }

    private static IndexedList<Rectangle2> splitRectHeight(Rectangle2 area, int height) {
        // height must be at least 1. Example: 10 rows in bands of 4 give two 4-row bands and a
        // final 2-row band at y + 8. A band height of 10 or more returns the area unchanged.
        int count = area.getHeight() / height;

        IndexedList<Rectangle2> result = new VersionedList<Rectangle2>(count);
        if (height >= area.getHeight()) {
            result.addItem(area.copy());
        } else {
            count = area.getHeight() % height;
            int bottom = area.getBottom();
            if (count > 0) {
                bottom = area.getY() + ((area.getHeight() / height) * height);
            }

            for (int i = area.getY(); i < bottom; i += height) {
                result.addItem(new Rectangle2(area.getX(), i, area.getWidth(), height).copy());
            }

            if (count > 0) {
                result.addItem(new Rectangle2(area.getX(), bottom, area.getWidth(), count).copy());
            }
        }

        return result;
    }

    private static IndexedList<Rectangle2> splitQueueWidth(IndexedList<Rectangle2> queue, int width) {
        IndexedList result = new VersionedList<Rectangle2>(queue.size() * 2);
        for (Rectangle2 area : queue) {
            // Pieces already one pixel wide are kept whole, and queue order is kept, with each
            // piece replaced in place by its chunks.
            if (area.getWidth() > 1) {
                for (Rectangle2 item : splitRectWidth(area.copy(), width)) {
                    if (item.getWidth() > 0 && item.getHeight() > 0) {
                        // skip empty rectangles
                        result.addItem(item.copy());
                    }
                }
            } else {
                result.addItem(area.copy());
            }
        }

        return result;
    }

    private static IndexedList<Rectangle2> splitQueueHeight(IndexedList<Rectangle2> queue, int height) {
        IndexedList result = new VersionedList<Rectangle2>();
        for (Rectangle2 area : queue) {
            if (area.getHeight() > 1) {
                for (Rectangle2 item : splitRectHeight(area.copy(), height)) {
                    if (item.getWidth() > 0 && item.getHeight() > 0) {
                        // skip empty rectangles
                        result.addItem(item.copy());
                    }
                }
            } else {
                result.addItem(area.copy());
            }
        }

        return result;
    }
}
