/*
 * Splits a rectangle into a queue of smaller rectangles and hands them one at a time to an
 * Emitter, re-splitting when memory runs short. processArea queues the whole area, while
 * processClipped builds full-width one-row rectangles grouped by interlace pass. When the emitter
 * is also a Timeline, each rectangle is pre-checked with BufferUtils.canAllocate and split by
 * halving height first, then width. Otherwise a rectangle is split only after emit throws
 * OutOfMemoryError. The bailedHoriz and bailedVert flags record that row splitting, then column
 * splitting, are used up; once bailedVert is set, the next failure throws OutOfMemoryException.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.common.api.system.collections.generic.IList;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Emitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Timeline;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.api.system.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Utility class to process big images. An area is split into a set of
 * smaller subareas when there is not enough memory to process it at once.
 */
public class RegionProcessor {

    /**
     * Processes the image as full-width rows emitted in interlaced order.
     * <p>
     * The areaToProcess rectangle must lie within the logical rectangle
     * defined by the fullWidth and fullHeight parameters.
     *
     * @param areaToProcess    The area to process.
     * @param fullWidth        The full image width.
     * @param fullHeight       The full image height.
     * @param partialProcessor The method to receive parts of the rectangle.
     */
    public static void processClipped(Rectangle areaToProcess, int fullWidth, int fullHeight, Emitter partialProcessor) {
        // Only right and bottom are bounded here; processPartial checks left, top and the size.
        // The queued rows span 0..fullWidth whatever the area's own left and right are.
        if (areaToProcess.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (areaToProcess.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");
        }

        // Passing 1 selects the interlaced row path, which builds its rows from fullWidth and
        // fullHeight rather than from the area's width.
        processPartial(areaToProcess.copy(), partialProcessor, 1, fullWidth, fullHeight);
    }

    /**
     * Processes the given image area, splitting it into a number of subimages
     * when required.
     *
     * @param areaToProcess    The area to process.
     * @param partialProcessor The method to receive parts of the rectangle.
     */
    public static void processArea(Rectangle areaToProcess, Emitter partialProcessor) {
        // Passing 0 queues the area as a single rectangle; the zero width and height are not read
        // on that path.
        processPartial(areaToProcess.copy(), partialProcessor, 0, 0, 0);
    }

    /**
     * Processes the given image area, splitting it into a number of subimages
     * when required.
     *
     * @param areaToProcess    The area to process.
     * @param partialProcessor The method to receive parts of the rectangle.
     * @param doFinalClipping  1 to emit full-width rows in interlaced order; otherwise the area is
     *                         processed as a whole.
     * @param fullWidth        The full image width.
     * @param fullHeight       The full image height.
     */
    private static void processPartial(Rectangle areaToProcess, Emitter partialProcessor, int doFinalClipping,
                                       int fullWidth, int fullHeight) {
        if (partialProcessor == null) {
            throw new ArgumentNullException("partialProcessor");
        }
        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess",
                    "The processing area widht must be positive and more than 0.");
        }
        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess",
                    "The processing area height must be positive and more than 0.");
        }
        if (areaToProcess.getLeft() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
        }
        if (areaToProcess.getTop() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");
        }

        // bot starts as the area bottom and is widened to fullHeight after each pass, so only the
        // deepest pass is limited to the area.
        int pt, y, bot = 0;

        IList<Rectangle> procQueue = new ItemList<Rectangle>();
        if (doFinalClipping == 1) {
            // An area at least 8 rows tall is treated as touching all four passes (interlaceCount
            // 4) without scanning its rows.
            int minimalHeight = 8;

            // Ends between 1 and 4, because each row falls into one pass: odd rows give 4, y%4==2
            // gives 3, y%8==4 gives 2, and y%8==0 gives 1.
            int interlaceCount = 0;
            bot = areaToProcess.getBottom();
            if (areaToProcess.getHeight() < minimalHeight) {
                y = areaToProcess.getTop();

                // Find the deepest interlacing pass that the rows of the area belong to.
                do {
                    // An odd row is the deepest pass, so scanning stops at once; for rows 4 and 5,
                    // row 4 gives 2 and row 5 then stops the scan at 4.
                    if ((y % 2) == 1) {
                        interlaceCount = 4;
                        break;
                    }

                    if ((y % 4) == 2) {
                        interlaceCount = 3;
                    } else {
                        pt = y % 8;
                        if (pt == 4) {
                            interlaceCount = MathUtils.maxInt(interlaceCount, 2);
                        } else if (pt == 0) {
                            interlaceCount = MathUtils.maxInt(interlaceCount, 1);
                        }
                    }

                    y++;
                } while (y < bot);
            } else {
                interlaceCount = 4;
            }

            // Example with area rows 0..9 (bottom 10) and fullHeight 16: odd rows 1..9 are queued,
            // then 2,6,10,14, then 4,12, then 0,8. Each shallower pass goes in front, giving
            // 0,8,4,12,2,6,10,14,1,3,5,7,9.
            if (interlaceCount == 4) {
                y = 1;
                while (y < bot) {
                    procQueue.addItem(new Rectangle(0, y, fullWidth, 1));
                    y += 2;
                }

                bot = fullHeight;
            }

            if (interlaceCount >= 3) {
                int index = 0;
                y = 2;
                while (y < bot) {
                    // The rising index keeps this pass's rows in ascending order while placing all
                    // of them ahead of the rows queued by deeper passes.
                    procQueue.insertItem(index++, new Rectangle(0, y, fullWidth, 1));
                    y += 4;
                }

                bot = fullHeight;
            }

            if (interlaceCount >= 2) {
                int index = 0;
                y = 4;
                while (y < bot) {
                    procQueue.insertItem(index++, new Rectangle(0, y, fullWidth, 1));
                    y += 8;
                }

                bot = fullHeight;
            }

            if (interlaceCount >= 1) {
                int index = 0;
                y = 0;
                while (y < bot) {
                    procQueue.insertItem(index++, new Rectangle(0, y, fullWidth, 1));
                    y += 8;
                }
            }
        } else {
            procQueue.addItem(areaToProcess.copy());
        }

        // A Timeline emitter gets the memory pre-check and size-based splitting; any other emitter
        // is split only when emit fails.
        Timeline partialTimeLine = TypeUtil.safeCast(partialProcessor, Timeline.class);
        if (!ObjectUtils.referenceEquals(partialTimeLine, null)) {
            processQueue(partialTimeLine, procQueue);
        } else {
            processQueueSerial(partialProcessor, procQueue);
        }
    }

    /**
     * Each turn takes the head rectangle and emits it if canAllocate approves the getStartTime
     * size. The first refusal goes to processAreaWithFallback; after that areaProcessed stays
     * true, so later refusals fall through to splitOnOutOfMemory one step at a time.
     */
    private static void processQueue(Timeline partialTimeLine, IList<Rectangle> procQueue) {
        Rectangle processingRect;
        boolean bailedVert, bailedHoriz, areaProcessed;

        bailedVert = false;
        bailedHoriz = false;
        areaProcessed = false;

        while (procQueue.size() > 0) {
            processingRect = procQueue.get_Item(0).copy();
            procQueue.removeAt(0);
            try {
                if (BufferUtils.canAllocate(partialTimeLine.getStartTime(processingRect.copy()))) {
                    partialTimeLine.emit(processingRect.copy());
                    continue;
                }

                // Single-element arrays act as out-parameters, because the helpers may replace the
                // queue with a new list and change the flags; the values are copied back after the
                // call.
                IList<Rectangle>[] procQueueRef1 = new IList[1];
                boolean[] areaProcessedRef1 = new boolean[1];
                boolean[] bailedVertRef = new boolean[1];
                boolean[] bailedHorizRef = new boolean[1];
                procQueueRef1[0] = procQueue;
                areaProcessedRef1[0] = areaProcessed;
                bailedVertRef[0] = bailedVert;
                bailedHorizRef[0] = bailedHoriz;
                processAreaWithFallback(partialTimeLine, processingRect.copy(), procQueueRef1,
                        areaProcessedRef1, bailedVertRef, bailedHorizRef);
                procQueue = procQueueRef1[0];
                areaProcessed = areaProcessedRef1[0];
                bailedVert = bailedVertRef[0];
                bailedHoriz = bailedHorizRef[0];
            } catch (OutOfMemoryError ex) {
                IList<Rectangle>[] procQueueRef1 = new IList[1];
                boolean[] bailedVertRef = new boolean[1];
                boolean[] bailedHorizRef = new boolean[1];
                procQueueRef1[0] = procQueue;
                bailedVertRef[0] = bailedVert;
                bailedHorizRef[0] = bailedHoriz;
                splitOnOutOfMemory(processingRect.copy(), procQueueRef1, bailedVertRef, bailedHorizRef);
                procQueue = procQueueRef1[0];
                bailedVert = bailedVertRef[0];
                bailedHoriz = bailedHorizRef[0];
            }
        }
    }

    /**
     * Runs its search only the first time; later calls defer to splitOnOutOfMemory. It puts the
     * rectangle back at the head of the queue, then halves heightStep until bytesPerLine times
     * heightStep can be allocated, and splits the whole queue into strips of that height. A height
     * of 100 tries 50, 25, 12, 6, 3 and then 1.
     */
    private static void processAreaWithFallback(Timeline partialTimeLine, Rectangle processingRect,
                                                IList<Rectangle>[] procQueueRef, boolean[] areaProcessedRef,
                                                boolean[] bailedVertRef, boolean[] bailedHorizRef) {
        long bitsPerPixel, bytesPerLine;
        int widthStep;
        if (!areaProcessedRef[0]) {
            bytesPerLine = partialTimeLine.getBytesPerLine(processingRect.copy());
            bitsPerPixel = partialTimeLine.getElapsed();
            int heightStep = processingRect.getHeight();
            widthStep = processingRect.getWidth();

            // When memory is short, first of all we sacrify height, then width.
            procQueueRef[0].insertItem(0, processingRect.copy());
            do {
                if (heightStep > 1) {
                    heightStep /= 2;
                    if (BufferUtils.canAllocate(bytesPerLine * heightStep)) {
                        procQueueRef[0] = splitAreaRows(procQueueRef[0], heightStep);
                        break;
                    } else {
                        // A continue in a do-while jumps to the loop condition, so once heightStep
                        // reaches 1 the loop goes on only while widthStep is above 1.
                        continue;
                    }
                } else if (!bailedHorizRef[0]) {
                    // Height cannot shrink further, so every queued rectangle is cut into single
                    // rows once, and bailedHoriz stops this from repeating.
                    procQueueRef[0] = splitAreaRows(procQueueRef[0], 1);
                    bailedHorizRef[0] = true;
                }

                if (widthStep <= 1) {
                    // With width also at 1, bailedVert is set, so the next failure for any
                    // rectangle throws instead of splitting.
                    bailedVertRef[0] = true;
                    break;
                }

                widthStep /= 2;

                if (widthStep < 1) {
                    bailedVertRef[0] = true;
                    break;
                }

                // Width is checked against the getElapsed value times widthStep; on success every
                // queued rectangle wider than 1 is cut into columns widthStep wide.
                if (BufferUtils.canAllocate(bitsPerPixel * widthStep)) {
                    procQueueRef[0] = splitAreaColumns(procQueueRef[0], widthStep);
                    break;
                }
            } while (heightStep > 1 || widthStep > 1);

            // Set even when no split succeeded; the rectangle stays at the head of the queue and
            // is tried again on the next turn.
            areaProcessedRef[0] = true;
            return;
        }

        splitOnOutOfMemory(processingRect.copy(), procQueueRef, bailedVertRef, bailedHorizRef);
    }

    /**
     * Escalates one step per failure. It throws if bailedVert is set. The first time, it re-queues
     * the rectangle and cuts the entire queue into single rows. After that, it cuts into columns
     * half this rectangle's width, so width 10 gives columns of 5.
     */
    private static void splitOnOutOfMemory(Rectangle processingRect, IList<Rectangle>[] procQueueRef,
                                           boolean[] bailedVertRef,
                                           boolean[] bailedHorizRef) {
        if (bailedVertRef[0]) {
            throw new OutOfMemoryException();
        } else if (!bailedHorizRef[0]) {
            // First of all, split the area into single rows.
            bailedHorizRef[0] = true;
            procQueueRef[0].insertItem(0, processingRect.copy());
            procQueueRef[0] = splitAreaRows(procQueueRef[0], 1);
        } else {
            procQueueRef[0].insertItem(0, processingRect.copy());
            if (processingRect.getWidth() / 2 >= 1) {
                // Then split into columns of half the width.
                procQueueRef[0] = splitAreaColumns(procQueueRef[0], processingRect.getWidth() / 2);
            } else {
                // A one-pixel-wide rectangle is still re-queued for one more try; if that fails
                // too, the bailedVert check throws.
                bailedVertRef[0] = true;
            }
        }
    }

    /**
     * Without a Timeline there is no size query, so a rectangle is split only after emit throws
     * OutOfMemoryError, using the same escalation as processQueue.
     */
    private static void processQueueSerial(Emitter partialProcessor, IList<Rectangle> procQueue) {
        Rectangle processingRect;
        boolean bailedVert, bailedHoriz;

        bailedVert = false;
        bailedHoriz = false;
        while (procQueue.size() > 0) {
            processingRect = procQueue.get_Item(0).copy();
            procQueue.removeAt(0);
            try {
                partialProcessor.emit(processingRect.copy());
            } catch (OutOfMemoryError ex) {
                // No Timeline support, we're on our own!
                IList<Rectangle>[] procQueueRef1 = new IList[1];
                boolean[] bailedVertRef = new boolean[1];
                boolean[] bailedHorizRef = new boolean[1];
                procQueueRef1[0] = procQueue;
                bailedVertRef[0] = bailedVert;
                bailedHorizRef[0] = bailedHoriz;
                splitOnOutOfMemory(processingRect.copy(), procQueueRef1, bailedVertRef, bailedHorizRef);
                procQueue = procQueueRef1[0];
                bailedVert = bailedVertRef[0];
                bailedHoriz = bailedHorizRef[0];
            }
        }
    }

    /**
     * Acts on every queued rectangle, not only the one that failed, so rectangles queued earlier
     * shrink as well. Rectangles already one pixel wide are kept as they are, and empty pieces are
     * dropped.
     */
    private static IList<Rectangle> splitAreaColumns(IList<Rectangle> procQueue, int divisionWidth) {
        IList<Rectangle> result = new ItemList<Rectangle>(procQueue.size() * 2);
        for (Rectangle rect : procQueue) {
            if (rect.getWidth() > 1) {
                for (Rectangle divided : splitColumns(rect.copy(), divisionWidth)) {
                    if (divided.getWidth() > 0 && divided.getHeight() > 0) {
                        result.addItem(divided.copy());
                    }
                }
            } else {
                result.addItem(rect.copy());
            }
        }

        return result;
    }

    /**
     * Steps x from left by splitWidth, and the last column takes what is left: left 0, width 10
     * and splitWidth 4 give widths 4, 4 and 2. Callers pass splitWidth of at least 1, which the
     * division needs.
     */
    private static IList<Rectangle> splitColumns(Rectangle areaToProcess, int splitWidth) {
        int x;
        int columns = areaToProcess.getWidth() / splitWidth;
        IList<Rectangle> result = new ItemList<Rectangle>(columns);
        for (x = areaToProcess.getLeft(); x < areaToProcess.getRight(); x += splitWidth) {
            int width = (x + splitWidth) < areaToProcess.getRight() ? splitWidth : areaToProcess.getRight() - x;
            result.addItem(new Rectangle(x, areaToProcess.getTop(), width, areaToProcess.getHeight()).copy());
        }

        return result;
    }

    /**
     * Works like splitAreaColumns but along height: every queued rectangle taller than one row is
     * cut, and one-row rectangles pass through unchanged.
     */
    private static IList<Rectangle> splitAreaRows(IList<Rectangle> procQueue, int heightStep) {
        IList<Rectangle> result = new ItemList<Rectangle>();
        for (Rectangle rect : procQueue) {
            if (rect.getHeight() > 1) {
                for (Rectangle divided : splitRows(rect.copy(), heightStep)) {
                    if (divided.getWidth() > 0 && divided.getHeight() > 0) {
                        result.addItem(divided.copy());
                    }
                }
            } else {
                result.addItem(rect.copy());
            }
        }

        return result;
    }

    /**
     * A step at least as tall as the area returns the area whole. Otherwise it emits full strips
     * up to fullBottom, then one remainder strip: top 0, height 10 and step 3 give strips at 0, 3
     * and 6 of height 3, plus row 9 of height 1.
     */
    private static IList<Rectangle> splitRows(Rectangle areaToProcess, int rowsPerStep) {
        int rows = areaToProcess.getHeight() / rowsPerStep;
        IList<Rectangle> result = new ItemList<Rectangle>(rows);

        if (rowsPerStep >= areaToProcess.getHeight()) {
            result.addItem(areaToProcess.copy());
        } else {
            int mod = areaToProcess.getHeight() % rowsPerStep;
            int fullBottom = areaToProcess.getBottom();
            if (mod > 0) {
                fullBottom = areaToProcess.getTop() + (areaToProcess.getHeight() / rowsPerStep) * rowsPerStep;
            }

            int y1;
            for (y1 = areaToProcess.getTop(); y1 < fullBottom; y1 += rowsPerStep) {
                Rectangle rect = new Rectangle(areaToProcess.getLeft(), y1, areaToProcess.getWidth(), rowsPerStep);
                result.addItem(rect.copy());
            }

            if (mod > 0) {
                Rectangle rect = new Rectangle(areaToProcess.getLeft(), fullBottom, areaToProcess.getWidth(), mod);
                result.addItem(rect.copy());
            }
        }

        return result;
    }
}
