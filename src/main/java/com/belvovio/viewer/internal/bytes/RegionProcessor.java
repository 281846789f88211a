/*
 * Drives a per-rectangle operation over an image area by turning the area into a queue of
 * rectangles and shrinking them when memory runs short. processRegion queues full-width single
 * rows in an interlaced order, and processWhole queues the area itself. processArea then hands the
 * queue to processTiles when the operation is a TileOperations, which checks estimated memory
 * before each call, or otherwise to processWithFallback, which only reacts to OutOfMemoryError.
 * Both share splitRemainder's escalation: first cut every queued rectangle into single rows, then
 * halve widths, then throw OutOfMemoryException.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.operations.PairOperands;
import com.belvovio.viewer.internal.core.api.imaging.internal.operations.TileOperations;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.Console;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class RegionProcessor {
    /**
     * Checks that the rectangle fits inside the full image, because interlaced mode builds whole
     * rows from the full width and height.
     */
    public static void processRegion(Rectangle2 rect, int fullWidth, int fullHeight, PairOperands operations) {
        if (rect.getBottom() > fullHeight)
            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
        if (rect.getRight() > fullWidth)
            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");

        processArea(rect.copy(), operations, InterlaceMode.INTERLACED8, fullWidth, fullHeight);
    }

    public static void processWhole(Rectangle2 rect, PairOperands operations) {
        // Zero full dimensions do no harm here, since processArea reads them only in interlaced
        // mode.
        processArea(rect.copy(), operations, InterlaceMode.DEFAULT, 0, 0);
    }


    private static void processArea(Rectangle2 areaToProcess, PairOperands partialProcessor, int interlaceMode, int fullWidth, int fullHeight) {
        // Rejects null operations and empty or negatively positioned areas before any queue is
        // built; only processRegion checks right and bottom.
        if (partialProcessor == null)
            throw new ArgumentNullException("partialProcessor");
        if (areaToProcess.getWidth() <= 0)
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");
        if (areaToProcess.getHeight() <= 0)
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0.");
        if (areaToProcess.getLeft() < 0)
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
        if (areaToProcess.getTop() < 0)
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");

        Collection3<Rectangle2> areas = new ObjectList<Rectangle2>();
        if (interlaceMode == InterlaceMode.INTERLACED8) {
            // Ranges from 0 to 4, and a higher value queues more row groups: 4 adds odd rows, 3
            // adds rows 4k+2, 2 adds rows 8k+4, and 1 adds rows 8k.
            int interlacedBits = 0;

            int top = areaToProcess.getTop();
            int bottom = areaToProcess.getBottom();
            // find the deepest interlace pass that the rows of the area belong to
            if (areaToProcess.getHeight() < 8) {
                // Example with top 2 and height 2: row 2 matches 4k+2 and sets 3, then row 3 is
                // odd, so it sets 4 and stops. Any area of 8 or more rows contains an odd row,
                // which is why that case takes 4 directly.
                for (int localTop = top; localTop < bottom; localTop++) {
                    if (localTop % 2 == 1) {
                        interlacedBits = 4;
                        break;
                    }
                    // Plain assignment is enough here, because the only larger value is 4, and
                    // reaching it has already ended the loop.
                    if (localTop % 4 == 2)
                        interlacedBits = 3;
                    else if (localTop % 8 == 4)
                        interlacedBits = MathHelper.Max(interlacedBits, 2);
                    else if (localTop % 8 == 0)
                        interlacedBits = MathHelper.Max(interlacedBits, 1);
                }
            } else
                interlacedBits = 4;

            // Odd rows are queued only down to the area's own bottom, but bottom is then reset, so
            // each later group runs to the full height.
            if (interlacedBits == 4) {
                for (int topSecond = 1; topSecond < bottom; topSecond += 2)
                    areas.addItem(new Rectangle2(0, topSecond, fullWidth, 1));
                bottom = fullHeight;
            }

            // Each later group is inserted at the front in ascending order. With top 2, height 2
            // and full height 16, the final queue is rows 0, 8, 4, 12, 2, 6, 10, 14, 1, 3.
            if (interlacedBits >= 3) {
                int index = 0;
                for (int topSecond = 2; topSecond < bottom; topSecond += 4)
                    areas.insertItem(index++, new Rectangle2(0, topSecond, fullWidth, 1));
                bottom = fullHeight;
            }

            if (interlacedBits >= 2) {
                int index = 0;
                for (int topSecond = 4; topSecond < bottom; topSecond += 8)
                    areas.insertItem(index++, new Rectangle2(0, topSecond, fullWidth, 1));
                bottom = fullHeight;
            }

            if (interlacedBits >= 1) {
                int index = 0;
                for (int topSecond = 0; topSecond < bottom; topSecond += 8)
                    areas.insertItem(index++, new Rectangle2(0, topSecond, fullWidth, 1));
            }
        } else {
            // Any mode other than INTERLACED8 queues the area as it is.
            areas.addItem(areaToProcess.copy());
        }


        // Operations that can estimate their memory get the estimate-driven loop; all others are
        // simply called, and only a thrown OutOfMemoryError makes them split.
        TileOperations tileOps = TypeHelper.asType(partialProcessor, TileOperations.class);
        if (!TypeNames.referenceEquals(tileOps, null))
            processTiles(tileOps, areas);
        else
            processWithFallback(partialProcessor, areas);
    }

    private static void processQueue(Rectangle2 areaToProcess, PairOperands partialProcessor, ObjectList<Rectangle2> areas) {
        boolean logged = false;
        while (areas.size() > 0) {
            try {
                areas.get_Item(0).copyTo(areaToProcess);
                areas.removeAt(0);
                partialProcessor.process(areaToProcess.copy());
            } catch (OutOfMemoryError ex) {

                int areaWidth = areaToProcess.getWidth();
                int areaHeight = areaToProcess.getHeight();
                if (areaHeight > 1) {
                    areaHeight /= 2;
                } else {
                    if (areaWidth == 1)
                        throw ex;
                    areaWidth /= 2;
                }

                Rectangle2 rightPart = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop(),
                        areaWidth, areaHeight);
                Rectangle2 leftPart = new Rectangle2();
                if (areaToProcess.getHeight() != areaHeight) {
                    int leftPartTop = areaToProcess.getTop() + areaHeight;
                    leftPart = new Rectangle2(areaToProcess.getLeft(), leftPartTop,
                            areaWidth, areaToProcess.getHeight() - areaHeight);
                } else {
                    int leftPartLeft = areaToProcess.getLeft() + areaWidth;
                    leftPart = new Rectangle2(leftPartLeft, areaToProcess.getTop(),
                            areaToProcess.getWidth() - areaWidth, areaHeight);
                }
                areas.insertItem(0, rightPart.copy());
                areas.insertItem(1, leftPart.copy());
                if (!logged) {
                    String message = StringHelper.format("Splitting area width={0}, height={1} into two new areas: [width={2}, height={3}] and [width={4}, height={5}]. Split can continue without other messages",
                            new Object[]{
                                    areaToProcess.getWidth(),
                                    areaToProcess.getHeight(),
                                    areaWidth,
                                    areaHeight,
                                    leftPart.getWidth(),
                                    leftPart.getHeight()});
                    Console.getOut().writeLine(message);
                    logged = true;
                }
            }
        }
    }

    /**
     * processes areas from queue using region decoder
     *
     * @param tileOps Region decoder
     * @param areas   areas to draw
     */
    private static void processTiles(TileOperations tileOps, Collection3<Rectangle2> areas) {
        // splitByHeight records that splitAndQueue has already done its one estimate-driven split.
        // splitByWidth and heightSplitLogged are the two escalation flags later handed to
        // splitRemainder.
        boolean splitByWidth = false;
        boolean splitByHeight = false;
        boolean heightSplitLogged = false;
        while (areas.size() > 0) {
            // The head is removed before processing, so any split must put it back; the split
            // helpers reinsert it before cutting the queue.
            Rectangle2 areaToProcess = areas.get_Item(0).copy();
            areas.removeAt(0);
            try {
                // An unaffordable estimate leads straight to a split without calling process.
                if (MemoryHelper.canAllocate(tileOps.estimateMemory(areaToProcess.copy()))) {
                    tileOps.process(areaToProcess.copy());
                } else {
                    // One-element arrays carry the queue and the flags in and out, because the
                    // helpers may replace the queue and change the flags; the values are copied
                    // back right after the call.
                    Collection3[] xRefcontainer = {areas};
                    boolean[] xRefstop = {splitByHeight};
                    boolean[] xRefparWidthSplitStop = {splitByWidth};
                    boolean[] xRefparHeightSplitStop = {heightSplitLogged};
                    splitAndQueue(tileOps, areaToProcess.copy(), xRefcontainer, xRefstop, xRefparWidthSplitStop, xRefparHeightSplitStop);
                    areas = xRefcontainer[0];
                    splitByHeight = xRefstop[0];
                    splitByWidth = xRefparWidthSplitStop[0];
                    heightSplitLogged = xRefparHeightSplitStop[0];
                }
            } catch (OutOfMemoryError ex) {

                // A failure despite a passing estimate follows the same row-then-width escalation
                // as processWithFallback.
                Collection3[] xRefcontainer2 = {areas};
                boolean[] xRefparWidthSplitStop2 = {splitByWidth};
                boolean[] xRefparHeightSplitStop2 = {heightSplitLogged};
                splitRemainder(areaToProcess.copy(), xRefcontainer2, xRefparWidthSplitStop2, xRefparHeightSplitStop2);
                areas = xRefcontainer2[0];
                splitByWidth = xRefparWidthSplitStop2[0];
                heightSplitLogged = xRefparHeightSplitStop2[0];
            }
        }
    }

    /**
     * split area and push into queue
     *
     * @param tileOps        Region reader
     * @param areaToProcess  the area to process
     * @param areas          the processing queue
     * @param stop           determines whether there is no sense to split by height
     * @param parWidthSplit  set when the width can no longer be split
     * @param heightSplitLog indicates that the queue was already split into single rows
     */
    private static void splitAndQueue(TileOperations tileOps, Rectangle2 areaToProcess, Collection3<Rectangle2>[] areas, boolean[] stop, boolean[] parWidthSplit, boolean[] heightSplitLog) {
        // Halves the height until widthFactor times height is affordable, then cuts the whole
        // queue into bands of that height. With height 100, widthFactor 1000 and a limit of 30000,
        // 50 gives 50000, which is too much, and 25 gives 25000, which fits, so the area becomes
        // four bands of 25 rows.
        if (!stop[0]) {
            long widthFactor = tileOps.estimateRowMemory(areaToProcess.copy());
            long heightFactor = tileOps.estimateColumnMemory();
            int height = areaToProcess.getHeight();
            int width = areaToProcess.getWidth();
            // Reinserting the area at the head makes it part of the queue that the split below
            // rewrites.
            areas[0].insertItem(0, areaToProcess.copy());
            do {
                if (height > 1) {
                    height = height / 2;
                    if (MemoryHelper.canAllocate(widthFactor * height)) {
                        areas[0] = splitByHeight(areas[0], height);
                        break;
                    }
                } else {
                    // Once height reaches 1, the whole queue is cut into single rows, only once
                    // across calls; after that, widths are halved until heightFactor times width
                    // is affordable.
                    if (!heightSplitLog[0]) {
                        areas[0] = splitByHeight(areas[0], 1);
                        heightSplitLog[0] = true;
                    }
                    // A width of 1 cannot be split further, so parWidthSplit is set, which makes
                    // splitRemainder throw on the next failure.
                    if (width <= 1) {
                        parWidthSplit[0] = true;
                        break;
                    }
                    width = width / 2;
                    if (width < 1) {
                        parWidthSplit[0] = true;
                        break;
                    }
                    if (MemoryHelper.canAllocate(heightFactor * width)) {
                        areas[0] = splitByWidth(areas[0], width);
                        break;
                    }
                }
            } while (height > 1 || width > 1);
            // Set even when no affordable split was found, so this estimate-driven pass runs only
            // once per processTiles call.
            stop[0] = true;
        } else {
            // Later failed estimates take the same escalation used after an OutOfMemoryError.
            splitRemainder(areaToProcess.copy(), areas, parWidthSplit, heightSplitLog);
        }
    }

    /**
     * Escalates one step per failure. If stop is set, it throws OutOfMemoryException. On the first
     * failure, it reinserts the area and cuts the whole queue into single rows. After that, it
     * reinserts the area and cuts the queue into columns half the failing area's width; when that
     * half is 0, it sets stop instead, so the next failure throws.
     */
    private static void splitRemainder(Rectangle2 areaToProcess, Collection3<Rectangle2>[] areas, boolean[] stop, boolean[] parWidthSplitStop) {
        if (stop[0]) {
            throw new OutOfMemoryException();
        } else if (!parWidthSplitStop[0]) {
            parWidthSplitStop[0] = true;
            areas[0].insertItem(0, areaToProcess.copy());
            areas[0] = splitByHeight(areas[0], 1);
        } else {
            areas[0].insertItem(0, areaToProcess.copy());
            // A 1-wide area halves to 0, which splitColumns cannot take as a step, so the area is
            // requeued unsplit.
            if (areaToProcess.getWidth() / 2 >= 1)
                areas[0] = splitByWidth(areas[0], areaToProcess.getWidth() / 2);
            else
                stop[0] = true;
        }
    }

    /**
     * processes queue using direct call of operations
     *
     * @param operations Region operations (without knowledge of planned memory usage)
     * @param areas      areas to draw
     */
    private static void processWithFallback(PairOperands operations, Collection3<Rectangle2> areas) {
        // Carries the same two flags as processTiles but has no estimate pass: parWidthSplit is
        // splitRemainder's stop, and heightSplit records that the queue was already cut into rows.
        boolean parWidthSplit = false;
        boolean heightSplit = false;
        while (areas.size() > 0) {
            Rectangle2 areaToProcess = areas.get_Item(0).copy();
            areas.removeAt(0);
            try {
                operations.process(areaToProcess.copy());
            } catch (OutOfMemoryError ex) {
                Collection3[] xRefcontainer2 = {areas};
                boolean[] xRefparWidthSplitStop2 = {parWidthSplit};
                boolean[] xRefparHeightSplitStop2 = {heightSplit};
                splitRemainder(areaToProcess.copy(), xRefcontainer2, xRefparWidthSplitStop2, xRefparHeightSplitStop2);
                areas = xRefcontainer2[0];
                parWidthSplit = xRefparWidthSplitStop2[0];
                heightSplit = xRefparHeightSplitStop2[0];
            }
        }
    }

    /**
     * splits areas by width
     *
     * @param areas areas
     * @param step  step
     * @return splitted areas
     */
    private static Collection3<Rectangle2> splitByWidth(Collection3<Rectangle2> areas, int step) {
        Collection3<Rectangle2> result = new ObjectList<Rectangle2>(areas.size() * 2);
        // Cuts each queued rectangle wider than 1 into columns of step width and drops empty
        // pieces; 1-wide rectangles pass through unchanged.
        for (Rectangle2 areaToSplit : areas) {
            if (areaToSplit.getWidth() > 1) {
                for (Rectangle2 splittedArea : splitColumns(areaToSplit.copy(), step))
                    if (splittedArea.getWidth() > 0 && splittedArea.getHeight() > 0)
                        result.addItem(splittedArea.copy());
            } else
                result.addItem(areaToSplit.copy());
        }
        return result;
    }

    private static Collection3<Rectangle2> splitColumns(Rectangle2 areaToSplit, int width) {
        Collection3<Rectangle2> result = new ObjectList<Rectangle2>(areaToSplit.getWidth() / width);
        int right = areaToSplit.getRight();
        int left = areaToSplit.getLeft();
        // Steps from left to right, with the last column taking what remains: left 0, width 10 and
        // step 4 give widths 4, 4 and 2. The width must be positive, since it is both the divisor
        // and the loop step.
        for (int subLeft = left; subLeft < right; subLeft += width) {
            int wdth = (subLeft + width) < right ?
                    width : right - subLeft;
            Rectangle2 rect = new Rectangle2(subLeft, areaToSplit.getTop(),
                    wdth, areaToSplit.getHeight());
            result.addItem(rect);
        }
        return result;
    }

    /**
     * splits areas by height
     *
     * @param areas  areas
     * @param height height
     * @return splitted areas
     */
    private static Collection3<Rectangle2> splitByHeight(Collection3<Rectangle2> areas, int height) {
        Collection3<Rectangle2> result = new ObjectList<Rectangle2>();
        // Cuts each rectangle taller than 1 into bands of the given height; single-row rectangles
        // pass through unchanged.
        for (Rectangle2 areaToSplit : areas) {
            if (areaToSplit.getHeight() > 1) {
                for (Rectangle2 splittedArea : splitRows(areaToSplit.copy(), height))
                    if (splittedArea.getWidth() > 0 && splittedArea.getHeight() > 0)
                        result.addItem(splittedArea.copy());
            } else
                result.addItem(areaToSplit.copy());
        }
        return result;
    }

    /**
     * Int constants registered with EnumBase under the names Default and Interlaced8. The
     * constructor is private, so the class serves only for its constants, and processArea compares
     * plain ints against them.
     */
    public final static class InterlaceMode extends EnumBase {

        /**
         * value: Default = 0
         */
        public static final int DEFAULT = 0;
        /**
         * value: Interlaced8 = 1
         */
        public static final int INTERLACED8 = 1;

        static {
            register(new PlainEnumInfo(InterlaceMode.class, Integer.class) {
                {
                    addConstant("Default", 0L);
                    addConstant("Interlaced8", 1L);
                }
            });
        }

        private InterlaceMode() {
            super();
        }
    }


    private static Collection3<Rectangle2> splitRows(Rectangle2 areaToSplit, int height) {
        Collection3<Rectangle2> result = new ObjectList<Rectangle2>(areaToSplit.getHeight() / height);
        // A band height at least as large as the area's height returns the area unchanged; the
        // height must be positive, because it is used as a divisor above.
        if (height >= areaToSplit.getHeight()) {
            result.addItem(areaToSplit.copy());
        } else {
            // Full bands come first, then one band for the remainder: top 0, height 10 and step 4
            // give bands at 0 and 4 of height 4, and one at 8 of height 2.
            int remainder = areaToSplit.getHeight() % height;
            int bottom = areaToSplit.getBottom();
            if (remainder > 0)
                bottom = areaToSplit.getTop() + (areaToSplit.getHeight() / height) * height;
            int left = areaToSplit.getLeft();
            int width = areaToSplit.getWidth();
            for (int top = areaToSplit.getTop(); top < bottom; top += height)
                result.addItem(new Rectangle2(left, top, width, height));

            if (remainder > 0)
                result.addItem(new Rectangle2(left, bottom, width, remainder));
        }
        return result;
    }
}
