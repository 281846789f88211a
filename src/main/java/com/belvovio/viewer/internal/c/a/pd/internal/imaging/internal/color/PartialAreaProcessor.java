/*
 * Breaks a rectangular pixel area into segments and hands them to a RectangleCallback, shrinking
 * segments when memory runs short. The public entry points validate the area and build the first
 * segment list: either the whole area, or full-width single rows in an interlaced order. The list
 * goes to processSegments when the callback is also a RasterSource, which can estimate byte needs,
 * and to processEach otherwise. Both loops take segments from the front. On failure they put the
 * segment back and may re-split every remaining segment, sharing three flags passed by reference
 * as one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.processing.RasterSource;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.processing.RectangleCallback;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DebugLog;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Calls a processor for an image area split into smaller areas. Area size is reduced if memory allocation exception occurs.
 */
public class PartialAreaProcessor {
    /**
     * Checks only that the area ends inside a fullWidth by fullHeight image; negative left or top
     * is rejected later in processArea. INTERLACED8 mode then schedules full-width rows from
     * column 0, not the area's own columns.
     */
    public static void processWithBounds(Rectangle2 areaToProcess, int fullWidth, int fullHeight,
            RectangleCallback partialProcessor) {
        if (areaToProcess.getBottom() > fullHeight)
            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");

        if (areaToProcess.getRight() > fullWidth)
            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");

        processArea(areaToProcess.copy(), partialProcessor, InterlaceMode.INTERLACED8, fullWidth, fullHeight);
    }

    /**
     * Zero full sizes are passed because only INTERLACED8 mode reads them.
     */
    public static void process(Rectangle2 areaToProcess, RectangleCallback partialProcessor) {
        processArea(areaToProcess.copy(), partialProcessor, InterlaceMode.DEFAULT, 0, 0);
    }

    private static void processArea(Rectangle2 areaToProcess, RectangleCallback partialProcessor, int interlaceMode,
            int fullWidth, int fullHeight) {
        if (partialProcessor == null) {
            throw new ArgumentNullException("partialProcessor");
        }

        // Width and height must be at least 1 and left and top at least 0, so a 0-wide area or a
        // top of -1 throws before any segment is built.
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

        ItemList<Rectangle2> segments = new ItemList<Rectangle2>();
        // Passes are: 1 every 8th row from 0, 2 every 8th from 4, 3 every 4th from 2, 4 every 2nd
        // from 1. currentPass ends as the deepest pass the area touches, and all rows of every
        // shallower pass are scheduled as well.
        if (interlaceMode == InterlaceMode.INTERLACED8) {
            int currentPass = 0;
            int bottom = areaToProcess.getBottom();

            // Detect the required mode
            if (areaToProcess.getHeight() < 8) {
                // Find the deepest interlace pass touched by the rows of the area
                for (int y = areaToProcess.getTop(); y < bottom; y++) {
                    // An odd row is pass 4, the deepest, so the scan stops there. max keeps a
                    // pass-1 row from lowering a pass-2 result. Example: top 4, height 1 gives
                    // pass 2; top 4, height 2 gives pass 4 because row 5 is odd.
                    if (y % 2 == 1) {
                        currentPass = 4;
                        break;
                    }

                    if (y % 4 == 2) {
                        currentPass = 3;
                    } else {
                        int pos8 = y % 8;
                        if (pos8 == 4) {
                            currentPass = MathHelper.max(currentPass, 2);
                        } else if (pos8 == 0) {
                            currentPass = MathHelper.max(currentPass, 1);
                        }
                    }
                }
            } else {
                currentPass = 4;
            }

            // odd rows
            if (currentPass == 4) {
                // Only the deepest pass is limited to the area's bottom. Resetting bottom to
                // fullHeight makes every shallower pass cover the whole image height.
                for (int y = 1; y < bottom; y += 2) {
                    segments.addItem(new Rectangle2(0, y, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            // every 4 row
            if (currentPass >= 3) {
                // Inserting at a growing offset puts this pass's rows, ascending, ahead of
                // everything added so far, so the list ends up ordered pass 1, 2, 3, 4.
                int offset = 0;
                for (int y = 2; y < bottom; y += 4) {
                    segments.insertItem(offset++, new Rectangle2(0, y, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            // every 8 row
            if (currentPass >= 2) {
                int offset = 0;
                for (int y = 4; y < bottom; y += 8) {
                    segments.insertItem(offset++, new Rectangle2(0, y, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            // every 8 row, starting at row 0
            if (currentPass >= 1) {
                // Example: top 2, height 1, fullHeight 16 gives pass 3 and rows 0, 8, 4, 12, 2.
                // The deepest pass starts at its own first row, not at the area's top.
                int offset = 0;
                for (int y = 0; y < bottom; y += 8) {
                    segments.insertItem(offset++, new Rectangle2(0, y, fullWidth, 1));
                }
            }
        } else {
            segments.addItem(areaToProcess.copy());
        }

        // A callback that is also a RasterSource gets estimate-driven splitting. Any other
        // callback is split only after it throws OutOfMemoryError.
        RasterSource rasterizedCache = TypeHelper.as(partialProcessor, RasterSource.class);
        if (!ObjectUtils.referenceEquals(rasterizedCache, null)) {
            processSegments(rasterizedCache, segments);
        } else {
            processEach(partialProcessor, segments);
        }
    }

    /**
     * Copies each front segment into areaToProcess, used as scratch, and passes the callback a
     * copy. On OutOfMemoryError that segment is replaced at the front by two halves, which run
     * next. Examples: 10x5 becomes 10x2 on top and 10x3 below; 7x1 becomes 3x1 and 4x1 side by
     * side; 1x1 rethrows.
     */
    private static void processTiles(Rectangle2 areaToProcess, RectangleCallback partialProcessor,
            ItemList<Rectangle2> segments) {

        boolean isSplitLogged = false;
        while (segments.size() > 0) {
            try {
                segments.get_Item(0).copyInto(areaToProcess);
                segments.removeAt(0);
                partialProcessor.process(areaToProcess.copy());
            } catch (OutOfMemoryError ex) {
                // Halve the area, height first
                int newWidth = areaToProcess.getWidth();
                int newHeight = areaToProcess.getHeight();
                if (newHeight > 1) {
                    newHeight /= 2;
                } else {
                    if (newWidth == 1) {
                        throw ex;
                    }

                    newWidth /= 2;
                }

                Rectangle2 area1 = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop(), newWidth, newHeight);
                Rectangle2 area2 = new Rectangle2();

                // Unchanged height means the width was halved, so the second part lies to the
                // right; otherwise it lies below with the leftover rows.
                if (areaToProcess.getHeight() != newHeight) {
                    area2 = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop() + newHeight,
                            newWidth, areaToProcess.getHeight() - newHeight);
                } else {
                    area2 = new Rectangle2(areaToProcess.getLeft() + newWidth, areaToProcess.getTop(),
                            areaToProcess.getWidth() - newWidth, newHeight);
                }

                segments.insertItem(0, area1.copy());
                segments.insertItem(1, area2.copy());

                if (!isSplitLogged) {
                    String areaMessage = StringUtils.format(
                            "Splitting area width={0}, height={1} into two new areas: [width={2}, height={3}] and [width={4}, height={5}]. Split can continue without other messages",
                            new Object[]{Integer.valueOf(areaToProcess.getWidth()),
                                    Integer.valueOf(areaToProcess.getHeight()), Integer.valueOf(newWidth),
                                    Integer.valueOf(newHeight), Integer.valueOf(area2.getWidth()),
                                    Integer.valueOf(area2.getHeight())});

                    DebugLog.getInstance().writeLine(areaMessage);
                    isSplitLogged = true;
                }
            }
        }
    }

    /**
     * If the source's byte estimate for the front segment can be allocated, the segment is
     * processed. If not, splitAndProcess re-queues it and reshapes the list without processing
     * anything. An OutOfMemoryError goes to splitOnFailure. Flag meanings: allSplitted, the
     * estimate-driven search has run; overflowed, no smaller split remains; lineSplitted, the list
     * is already in single rows.
     */
    private static void processSegments(RasterSource rasterizedCache, EffectCollection<Rectangle2> segments) {
        boolean allSplitted = false, overflowed = false, lineSplitted = false;
        while (segments.size() > 0) {
            Rectangle2 areaToProcess = segments.get_Item(0).copy();
            segments.removeAt(0);

            try {
                long memoryNeed = rasterizedCache.getRequiredBytes(areaToProcess.copy());
                if (MemoryUtils.canAllocate(memoryNeed)) {
                    rasterizedCache.process(areaToProcess.copy());
                } else {
                    // The values are copied back after the call, because splitting replaces the
                    // list object and flips the flags.
                    boolean[] allSplittedC = new boolean[]{allSplitted};
                    boolean[] overflowedC = new boolean[]{overflowed};
                    boolean[] lineSplittedC = new boolean[]{lineSplitted};
                    EffectCollection[] segments_ByRef = new EffectCollection[]{segments};

                    splitAndProcess(rasterizedCache, areaToProcess.copy(), segments_ByRef, allSplittedC, overflowedC,
                            lineSplittedC);

                    segments = segments_ByRef[0];
                    allSplitted = allSplittedC[0];
                    overflowed = overflowedC[0];
                    lineSplitted = lineSplittedC[0];
                    continue;
                }

            } catch (OutOfMemoryError e) {
                boolean[] overflowedC = new boolean[]{overflowed};
                boolean[] lineSplittedC = new boolean[]{lineSplitted};
                EffectCollection[] segments_ByRef = new EffectCollection[]{segments};

                splitOnFailure(areaToProcess.copy(), segments_ByRef, overflowedC, lineSplittedC);

                segments = segments_ByRef[0];
                overflowed = overflowedC[0];
                lineSplitted = lineSplittedC[0];
            }
        }
    }

    /**
     * The first estimate failure starts a size search. lineCount is halved until that many rows of
     * getRowBytes fits, and then every segment is cut into bands of that height. Failing that,
     * every segment becomes single rows and rowCount is halved until oneColumnNeed times rowCount
     * fits, and every segment is cut to that width. Later estimate failures go to splitOnFailure.
     * Example: 64 rows where 32 rows don't fit but 16 do gives 16-row bands.
     */
    private static void splitAndProcess(RasterSource rasterizedCache, Rectangle2 areaToProcess,
            EffectCollection<Rectangle2>[] segments, boolean[] allSplitted, boolean[] overflowed, boolean[] lineSplitted) {

        // We cannot allocate the memory for current area, so reduce the area
        if (!allSplitted[0]) {
            long oneLineNeed = rasterizedCache.getRowBytes(areaToProcess.copy());
            long oneColumnNeed = rasterizedCache.getBytesPerColumn();

            int lineCount = areaToProcess.getHeight();
            int rowCount = areaToProcess.getWidth();

            // The caller already removed the area, so it goes back at the front to be cut along
            // with the rest of the list.
            segments[0].insertItem(0, areaToProcess.copy());
            do {
                if (lineCount > 1) {
                    lineCount /= 2;
                    long newBytesNeed = oneLineNeed * lineCount;

                    if (MemoryUtils.canAllocate(newBytesNeed)) {
                        segments[0] = splitAllByHeight(segments[0], lineCount);
                        break;
                    }

                } else {
                    if (!lineSplitted[0]) {
                        segments[0] = splitAllByHeight(segments[0], 1);
                        lineSplitted[0] = true;
                    }

                    if (rowCount > 1) {
                        rowCount /= 2;
                        if (rowCount < 1) {
                            overflowed[0] = true;
                            break;
                        }

                        long newBytesNeed2 = oneColumnNeed * rowCount;
                        if (MemoryUtils.canAllocate(newBytesNeed2)) {
                            segments[0] = splitAllByWidth(segments[0], rowCount);
                            break;
                        }
                    } else {
                        // With one column left and nothing fitting, overflowed is set, so the next
                        // failure throws OutOfMemoryException.
                        overflowed[0] = true;
                        break;
                    }
                }

                // Both counts at 1 without a fitting size ends the search. The list keeps the
                // segments cut so far, and later failures are handled by splitOnFailure.
                if (rowCount < 2 && lineCount < 2) {
                    break;
                }
            } while (true);

            allSplitted[0] = true;
        } else {
            splitOnFailure(areaToProcess.copy(), segments, overflowed, lineSplitted);
        }
    }

    /**
     * Puts the failed area back at the front and shrinks the whole list one step. The first call
     * cuts everything into single rows; later calls cut to half the failed area's width. Example:
     * a failing 9-wide row cuts each segment wider than 4 into 4-wide pieces. A 1-wide area halves
     * to 0, so overflowed is set and the next failure throws.
     */
    private static void splitOnFailure(Rectangle2 areaToProcess, EffectCollection<Rectangle2>[] segments,
            boolean[] overflowed, boolean[] lineSplitted) {

        if (overflowed[0]) {
            throw new OutOfMemoryException();
        }

        if (!lineSplitted[0]) {
            lineSplitted[0] = true;
            segments[0].insertItem(0, areaToProcess.copy());
            segments[0] = splitAllByHeight(segments[0], 1);
        } else {
            segments[0].insertItem(0, areaToProcess.copy());

            if (areaToProcess.getWidth() / 2 >= 1) {
                segments[0] = splitAllByWidth(segments[0], areaToProcess.getWidth() / 2);
            } else {
                overflowed[0] = true;
            }
        }
    }

    /**
     * Like processSegments but with no estimate: each segment is tried directly, and only
     * OutOfMemoryError leads to splitOnFailure and a retry in smaller pieces.
     */
    private static void processEach(RectangleCallback partialProcessor, EffectCollection<Rectangle2> segments) {
        boolean overflowed = false, lineSplitted = false;
        while (segments.size() > 0) {
            Rectangle2 areaToProcess = segments.get_Item(0).copy();
            segments.removeAt(0);

            try {
                partialProcessor.process(areaToProcess.copy());
            } catch (OutOfMemoryError e) {
                boolean[] overflowedC = new boolean[]{overflowed};
                boolean[] lineSplittedC = new boolean[]{lineSplitted};
                EffectCollection[] segments_ByRef = new EffectCollection[]{segments};

                splitOnFailure(areaToProcess.copy(), segments_ByRef, overflowedC, lineSplittedC);

                segments = segments_ByRef[0];
                overflowed = overflowedC[0];
                lineSplitted = lineSplittedC[0];
            }
        }
    }

    /**
     * Returns a new list, same order, with each segment wider than 1 cut into newWidth columns and
     * 1-wide segments copied. newWidth must be at least 1, since splitColumns divides by it.
     */
    private static EffectCollection<Rectangle2> splitAllByWidth(EffectCollection<Rectangle2> targetAreas,
            int newWidth) {

        EffectCollection<Rectangle2> resultAreas = new ItemList<Rectangle2>(targetAreas.size() * 2);

        for (Rectangle2 nextArea : targetAreas) {
            if (nextArea.getWidth() > 1) {
                for (Rectangle2 area : splitColumns(nextArea.copy(), newWidth)) {
                    if (area.getWidth() > 0 && area.getHeight() > 0) {
                        resultAreas.addItem(area.copy());
                    }
                }
            } else {
                resultAreas.addItem(nextArea.copy());
            }
        }

        return resultAreas;
    }

    /**
     * Slices left to right, and the last slice takes the remainder. Width 10 with newWidth 4 gives
     * 4, 4, 2, each keeping the area's top and height.
     */
    private static EffectCollection<Rectangle2> splitColumns(Rectangle2 areaToProcess, int newWidth) {
        EffectCollection<Rectangle2> result = new ItemList<Rectangle2>(areaToProcess.getWidth() / newWidth);

        int rightBound = areaToProcess.getRight();
        for (int x = areaToProcess.getLeft(); x < rightBound; x += newWidth) {
            int width = (x + newWidth < rightBound) ? newWidth : rightBound - x;
            result.addItem(new Rectangle2(x, areaToProcess.getTop(), width, areaToProcess.getHeight()));
        }

        return result;
    }

    /**
     * Height counterpart of splitAllByWidth: taller-than-1 segments go through splitRows, single
     * rows are copied, and order is kept.
     */
    private static EffectCollection<Rectangle2> splitAllByHeight(EffectCollection<Rectangle2> segments, int newHeight) {
        EffectCollection<Rectangle2> result = new ItemList<Rectangle2>();

        for (Rectangle2 segment : segments) {
            if (segment.getHeight() > 1) {
                for (Rectangle2 newSegments : splitRows(segment.copy(), newHeight)) {
                    if (newSegments.getWidth() > 0 && newSegments.getHeight() > 0) {
                        result.addItem(newSegments.copy());
                    }
                }
            } else {
                result.addItem(segment.copy());
            }
        }

        return result;
    }

    /**
     * Cuts top to bottom into newHeight bands plus one shorter remainder band. A newHeight
     * covering the whole height returns one copy. newHeight must be at least 1, as the capacity
     * division runs first. Example: height 10, newHeight 4 gives restWidth 2, bands at top and top
     * + 4, then a 2-row band at top + 8.
     */
    private static EffectCollection<Rectangle2> splitRows(Rectangle2 areaToProcess, int newHeight) {
        EffectCollection<Rectangle2> result = new ItemList<Rectangle2>(areaToProcess.getHeight() / newHeight);

        if (newHeight >= areaToProcess.getHeight()) {
            result.addItem(areaToProcess.copy());
            return result;
        }

        int restWidth = areaToProcess.getHeight() % newHeight;
        int bottomBound = areaToProcess.getBottom();

        if (restWidth > 0) {
            bottomBound = areaToProcess.getTop() + (areaToProcess.getHeight() / newHeight) * newHeight;
        }

        int left = areaToProcess.getLeft();
        int width = areaToProcess.getWidth();

        for (int y = areaToProcess.getTop(); y < bottomBound; y += newHeight) {
            result.addItem(new Rectangle2(left, y, width, newHeight));
        }

        if (restWidth > 0) {
            result.addItem(new Rectangle2(left, bottomBound, width, restWidth));
        }

        return result;
    }

    /**
     * Chooses how processArea builds its first segments: DEFAULT keeps the area whole, and
     * INTERLACED8 builds the interlaced row list.
     */
    public static final class InterlaceMode extends EnumBase {
        public static final int DEFAULT = 0;
        public static final int INTERLACED8 = 1;

        static {
            EnumBase.register(new EnumBase.ConstantEnumBuilder(InterlaceMode.class, Integer.class) {
                {
                    addConstant("Default", 0L);
                    addConstant("Interlaced8", 1L);
                }
            });
        }

        // Constructors
        private InterlaceMode() {
        }
    }
}
