/*
 * Feeds a DecodeListener a queue of rectangles that together cover a requested area, and shrinks
 * those rectangles when memory runs short. processRegion queues full-width single rows in a
 * four-pass interlaced order, as far as the area's rows require, while processArea queues the area
 * as one rectangle. A FrameDecoder listener gets a size estimate before each rectangle and has
 * oversized ones split ahead of time; any other listener is split only after an OutOfMemoryError.
 * Splitting rewrites the whole pending queue into shorter strips down to single rows, then into
 * narrower pieces, and a LimitExceededException ends the run once no further split is possible.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.bundled.graphics.engine.main.types.TypeHelper;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.FrameDecoder;

public class RegionTiler
{
    /**
     * Only the right and bottom edges are checked here; left, top and a positive size are checked
     * in processTiled. The queued rows span the full width, not just the area's columns.
     */
    public static void processRegion(Rectangle2 area, int fullWidth, int fullHeight, DecodeListener listener)
    {
        if (area.getBottom() > fullHeight)
        {
            throw new ArgumentOutOfRangeException2("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (area.getRight() > fullWidth)
        {
            throw new ArgumentOutOfRangeException2("fullWidth", "The rectangle right is more than full width.");
        }
        processTiled(area.copy(), listener, 1, fullWidth, fullHeight);
    }

    public static void processArea(Rectangle2 area, DecodeListener listener)
    {
        processTiled(area.copy(), listener, 0, 0, 0);
    }

    /**
     * advice 1 selects interlaced rows of the given width, covering up to the given height; any
     * other value queues the area itself. Left and top may be zero.
     */
    private static void processTiled(Rectangle2 areaToProcess, DecodeListener partialProcessor, int advice, int width, int height)
    {
        if (partialProcessor == null)
        {
            throw new ArgumentNullException2("partialProcessor");
        }

        if (areaToProcess.getWidth() <= 0)
        {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        }

        if (areaToProcess.getHeight() <= 0)
        {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }

        if (areaToProcess.getLeft() < 0)
        {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        }

        if (areaToProcess.getTop() < 0)
        {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
        }

        ItemList<Rectangle2> waitingQueue = new ItemList<Rectangle2>();
        switch (advice)
        {
            case 1:
            {
                // Queue full-width rows in interlaced pass order, as far as the area's rows require.
                int amplitude = 0;
                int effectiveBottom = areaToProcess.getBottom();
                // With fewer than 8 rows, each row is scanned to find the deepest pass any of them
                // belongs to: pass 1 holds rows with y % 8 == 0, pass 2 y % 8 == 4, pass 3 y % 4
                // == 2, and pass 4 the odd rows. Every non-negative row falls in one pass, so
                // amplitude ends between 1 and 4.
                if (areaToProcess.getHeight() < 8)
                {
                    for (int y = areaToProcess.getTop(); y < effectiveBottom; y++)
                    {
                        // An odd row needs the last pass, so scanning can stop.
                        if (y % 2 == 1)
                        {
                            amplitude = 4;
                            break;
                        }

                        if (y % 4 == 2)
                        {
                            // Plain assignment is enough here, because the only higher value, 4,
                            // ends the loop.
                            amplitude = 3;
                        }
                        else
                        {
                            switch (y % 8)
                            {
                            case 4:
                            {
                                amplitude = MathUtils.max(amplitude, 2);
                                break;
                            }
                            case 0:
                            {
                                amplitude = MathUtils.max(amplitude, 1);
                                break;
                            }
                            default:
                                    break;
                            }
                        }
                    }
                }
                else
                {
                    // Any 8 consecutive rows include odd ones, so the last pass is needed.
                    amplitude = 4;
                }

                // Passes are built from the deepest one back to the first. The deepest needed pass
                // stops at the area's bottom; after it, effectiveBottom becomes the full height,
                // so every earlier pass covers all rows. E.g. with full height 16 and only row 2
                // requested, amplitude 3 queues row 2, pass 2 inserts rows 4 and 12 ahead of it,
                // and pass 1 inserts rows 0 and 8 ahead of those, giving 0, 8, 4, 12, 2.
                if (amplitude == 4)
                {
                    for (int y2 = 1; y2 < effectiveBottom; y2 += 2)
                    {
                        waitingQueue.addItem(new Rectangle2(0, y2, width, 1));
                    }
                    effectiveBottom = height;
                }

                if (amplitude >= 3)
                {
                    int idx2 = 0;
                    for (int y3 = 2; y3 < effectiveBottom; y3 += 4)
                    {
                        // Inserting at a rising index places this pass's rows, in ascending order,
                        // ahead of the deeper passes already queued.
                        waitingQueue.insertItem(idx2++, new Rectangle2(0, y3, width, 1));
                    }
                    effectiveBottom = height;
                }

                if (amplitude >= 2)
                {
                    int idx = 0;
                    for (int y = 4; y < effectiveBottom; y += 8)
                    {
                        waitingQueue.insertItem(idx++, new Rectangle2(0, y, width, 1));
                    }
                    effectiveBottom = height;
                }

                if (amplitude >= 1)
                {
                    int idx = 0;
                    for (int y = 0; y < effectiveBottom; y += 8)
                    {
                        waitingQueue.insertItem(idx++, new Rectangle2(0, y, width, 1));
                    }
                }

                break;
            }
            default:
            {
                waitingQueue.addItem(areaToProcess.copy());
                break;
            }
        }

        // A FrameDecoder can estimate sizes, so it gets the pre-splitting path; other listeners
        // are split only on OutOfMemoryError.
        FrameDecoder frameDecoder = TypeHelper.tryCast(partialProcessor, FrameDecoder.class);
        if (!ObjectHelper.referenceEquals(frameDecoder, null))
        {
            processQueue(frameDecoder, waitingQueue);
        }
        else
        {
            processQueueSimple(partialProcessor, waitingQueue);
        }
    }

    /**
     * Takes rectangles from the front until the queue is empty, and split pieces go back to the
     * front, so they are handled before the rest. The flags persist across iterations: allocated
     * records that the one-time split in processSubdivided has run, isHeightDivided that the queue
     * is already cut into single rows, and isExhausted that no narrower split remains.
     */
    private static void processQueue(FrameDecoder frameDecoder, ItemCollection<Rectangle2> waitingQueue)
    {
        boolean isExhausted = false;
        boolean allocated = false;
        boolean isHeightDivided = false;

        while (waitingQueue.size() > 0)
        {
            Rectangle2 area = waitingQueue.get_Item(0).copy();
            waitingQueue.removeAt(0);

            try
            {
                long size = frameDecoder.computeDecodedSize(area.copy());
                if (ByteArrayUtils.canAllocate(size))
                {
                    frameDecoder.onComplete(area.copy());
                }
                else
                {
                    // One-element arrays carry the queue and the flags in and out, because the
                    // helpers may replace the queue and update the flags.
                    ItemCollection[] waitingQueueRef = new ItemCollection[] { waitingQueue };
                    boolean[] allocatedRef = new boolean[] { allocated };
                    boolean[] isExhaustedRef = new boolean[] { isExhausted };
                    boolean[] isHeightDividedRef = new boolean[] { isHeightDivided };
                    processSubdivided(frameDecoder, area.copy(), waitingQueueRef, allocatedRef, isExhaustedRef, isHeightDividedRef);
                    waitingQueue = waitingQueueRef[0];
                    allocated = allocatedRef[0];
                    isExhausted = isExhaustedRef[0];
                    isHeightDivided = isHeightDividedRef[0];
                }
            }
            catch (OutOfMemoryError e)
            {
                // An OutOfMemoryError from the estimate or from onComplete requeues the area in
                // smaller pieces instead of ending the run.
                ItemCollection[] waitingQueueRef = new ItemCollection[] { waitingQueue };
                boolean[] isExhaustedRef = new boolean[] { isExhausted };
                boolean[] isHeightDividedRef = new boolean[] { isHeightDivided };
                splitFallback(area.copy(), waitingQueueRef, isExhaustedRef, isHeightDividedRef);
                waitingQueue = waitingQueueRef[0];
                isExhausted = isExhaustedRef[0];
                isHeightDivided = isHeightDividedRef[0];
            }
        }
    }

    /**
     * The first oversized area triggers a single search for a piece size that fits: the area goes
     * back to the front and the whole queue is split to that size. Heights are halved with integer
     * division, e.g. from 100 the sizes tried are 50, 25, 12, 6, 3, 1, each tested as
     * computeEncodedSize times the height. Once the height is 1, the queue is cut into rows and
     * widths are halved, each tested as getMaxSize times the width. Later oversized areas go to
     * splitFallback.
     */
    private static void processSubdivided(FrameDecoder frameDecoder, Rectangle2 area, ItemCollection<Rectangle2>[] waitingQueueRef, boolean[] allocatedRef, boolean[] isExhaustedRef, boolean[] isHeightDividedRef)
    {
        if (!allocatedRef[0])
        {
            long rowEncSize = frameDecoder.computeEncodedSize(area.copy());
            long rowDecSize = frameDecoder.getMaxSize();

            int areaHeight = area.getHeight();
            int areaWidth = area.getWidth();
            waitingQueueRef[0].insertItem(0, area.copy());
            // Halve the height, then the width, until a piece fits in memory.
            do
            {
                if (areaHeight > 1)
                {
                    areaHeight /= 2;
                    if (ByteArrayUtils.canAllocate(rowEncSize * areaHeight))
                    {
                        waitingQueueRef[0] = splitEachByHeight(waitingQueueRef[0], areaHeight);
                        break;
                    }
                }
                else
                {
                    if (!isHeightDividedRef[0])
                    {
                        waitingQueueRef[0] = splitEachByHeight(waitingQueueRef[0], 1);
                        isHeightDividedRef[0] = true;
                    }
                    // A one-pixel-wide piece cannot shrink further, so the next oversized or
                    // failing area throws LimitExceededException through splitFallback.
                    if (areaWidth <= 1)
                    {
                        isExhaustedRef[0] = true;
                        break;
                    }
                    areaWidth /= 2;
                    if (areaWidth < 1)
                    {
                        isExhaustedRef[0] = true;
                        break;
                    }
                    if (ByteArrayUtils.canAllocate(rowDecSize * areaWidth))
                    {
                        waitingQueueRef[0] = splitEachByWidth(waitingQueueRef[0], areaWidth);
                        break;
                    }
                }
            }
            while (areaHeight > 1 || areaWidth > 1);

            // Set even when no size fit, so the search runs at most once per processQueue call;
            // the area stays queued, and a repeat failure goes through splitFallback.
            allocatedRef[0] = true;
        }
        else
        {
            splitFallback(area.copy(), waitingQueueRef, isExhaustedRef, isHeightDividedRef);
        }
    }

    /**
     * Each failure shrinks the queue by one step: first every rectangle becomes single rows, then
     * the whole queue is split at half the failing area's width. When that half is below 1, the
     * exhausted flag is set and the next failure throws LimitExceededException. E.g. a failing
     * area 5 pixels wide splits the queue into chunks of 2, which gives widths 2, 2, 1 for that
     * area.
     */
    private static void splitFallback(Rectangle2 area, ItemCollection<Rectangle2>[] waitingQueueRef, boolean[] isExhaustedRef, boolean[] isHeightDividedRef)
    {
        if (isExhaustedRef[0])
        {
            throw new LimitExceededException();
        }
        if (!isHeightDividedRef[0])
        {
            isHeightDividedRef[0] = true;
            // The failing area goes back to the front, so it is split along with the rest.
            waitingQueueRef[0].insertItem(0, area.copy());
            waitingQueueRef[0] = splitEachByHeight(waitingQueueRef[0], 1);
        }
        else
        {
            waitingQueueRef[0].insertItem(0, area.copy());
            if (area.getWidth() / 2 >= 1)
            {
                waitingQueueRef[0] = splitEachByWidth(waitingQueueRef[0], area.getWidth() / 2);
            }
            else
            {
                isExhaustedRef[0] = true;
            }
        }
    }

    /**
     * Same queue loop as processQueue but without size estimates: a rectangle is split only after
     * onComplete throws OutOfMemoryError.
     */
    private static void processQueueSimple(DecodeListener partialProcessor, ItemCollection<Rectangle2> waitingQueue)
    {
        boolean isExhausted = false;
        boolean isHeightDivided = false;

        while (waitingQueue.size() > 0)
        {
            Rectangle2 area = waitingQueue.get_Item(0).copy();
            waitingQueue.removeAt(0);
            try
            {
                partialProcessor.onComplete(area.copy());
            }
            catch (OutOfMemoryError e)
            {
                ItemCollection[] waitingQueueRef = new ItemCollection[] { waitingQueue };
                boolean[] isExhaustedRef = new boolean[] { isExhausted };
                boolean[] isHeightDividedRef = new boolean[] { isHeightDivided };
                splitFallback(area.copy(), waitingQueueRef, isExhaustedRef, isHeightDividedRef);
                waitingQueue = waitingQueueRef[0];
                isExhausted = isExhaustedRef[0];
                isHeightDivided = isHeightDividedRef[0];
            }
        }
    }

    /**
     * Rectangles one pixel wide pass through unchanged, and zero-sized pieces are dropped;
     * chunkSize must be at least 1.
     */
    private static ItemCollection<Rectangle2> splitEachByWidth(ItemCollection<Rectangle2> queue, int chunkSize)
    {
        ItemCollection<Rectangle2> result = new ItemList<Rectangle2>(queue.size() * 2);
        for (Rectangle2 area : queue)
        {
            if (area.getWidth() > 1)
            {
                for (Rectangle2 newArea : splitByWidth(area.copy(), chunkSize))
                {
                    if (newArea.getWidth() > 0 && newArea.getHeight() > 0)
                    {
                        result.addItem(newArea.copy());
                    }
                }
            }
            else
            {
                result.addItem(area.copy());
            }
        }
        return result;
    }

    /**
     * Cuts from left to right, with the last piece taking the remainder, e.g. left 0, width 10,
     * chunk 4 gives widths 4, 4, 2. A chunkWidth of zero would divide by zero in the capacity
     * hint.
     */
    private static ItemCollection<Rectangle2> splitByWidth(Rectangle2 areaToSplit, int chunkWidth)
    {
        ItemCollection<Rectangle2> result = new ItemList<Rectangle2>(areaToSplit.getWidth() / chunkWidth);
        for (int x = areaToSplit.getLeft(); x < areaToSplit.getRight(); x += chunkWidth)
        {
            int w = x + chunkWidth < areaToSplit.getRight() ? chunkWidth : areaToSplit.getRight() - x;
            result.addItem(new Rectangle2(x, areaToSplit.getTop(), w, areaToSplit.getHeight()).copy());
        }
        return result;
    }

    /**
     * Rectangles one row high pass through unchanged, and the result keeps the queue's order.
     */
    private static ItemCollection<Rectangle2> splitEachByHeight(ItemCollection<Rectangle2> collection, int chunkHeight)
    {
        ItemCollection<Rectangle2> result = new ItemList<Rectangle2>();
        for (Rectangle2 area : collection)
        {
            if (area.getHeight() > 1)
            {
                for (Rectangle2 newArea : splitByHeight(area.copy(), chunkHeight))
                {
                    if (newArea.getWidth() > 0 && newArea.getHeight() > 0)
                    {
                        result.addItem(newArea.copy());
                    }
                }
            }
            else
            {
                result.addItem(area.copy());
            }
        }
        return result;
    }

    /**
     * Full chunks come first and any remainder forms the last piece: top 0, height 10, chunk 4
     * gives tops 0 and 4 with height 4, then top 8 with height 2. A chunk at least as tall as the
     * area returns it whole.
     */
    private static ItemCollection<Rectangle2> splitByHeight(Rectangle2 areaToSplit, int chunkHeight)
    {
        ItemCollection<Rectangle2> newList = new ItemList<Rectangle2>(areaToSplit.getHeight() / chunkHeight);
        if (chunkHeight >= areaToSplit.getHeight())
        {
            newList.addItem(areaToSplit.copy());
        }
        else
        {
            int lastHeight = areaToSplit.getHeight() % chunkHeight;
            int effectiveBottom = areaToSplit.getBottom();
            if (lastHeight > 0)
            {
                effectiveBottom = areaToSplit.getTop() + (areaToSplit.getHeight() / chunkHeight * chunkHeight);
            }

            for (int i = areaToSplit.getTop(); i < effectiveBottom; i += chunkHeight)
            {
                newList.addItem(new Rectangle2(areaToSplit.getLeft(), i, areaToSplit.getWidth(), chunkHeight).copy());
            }

            if (lastHeight > 0)
            {
                newList.addItem(new Rectangle2(areaToSplit.getLeft(), effectiveBottom, areaToSplit.getWidth(), lastHeight).copy());
            }
        }
        return newList;
    }
}
