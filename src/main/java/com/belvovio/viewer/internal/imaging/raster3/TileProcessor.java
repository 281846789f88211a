package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpCodeException;
import com.belvovio.viewer.internal.core.api.shapes.imaging.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.imaging.core.common.engine.processing.RowWriter;
import com.belvovio.viewer.internal.imaging.core.common.engine.processing.SizedRowWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.core.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.common.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.common.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

import java.util.Iterator;

/**
 * Writes an area through a RowWriter one rectangle at a time. When a rectangle cannot be allocated
 * or writing fails, it is split, and the pieces go back to the front of the queue.
 */
public class TileProcessor {
    /**
     * Processes the specified area to the partial processor interface provided.
     *
     * @param areaToProcess      The area to process.
     * @param partialProcessor   The partial processor interface.
     */
    public static void process(IntRect areaToProcess, RowWriter partialProcessor) {
        // Uses interlace mode 0, so the whole area starts as a single rectangle.
        processTiles(areaToProcess.copy(), partialProcessor, 0, 0, 0);
    }

    /**
     * Processes the specified area to the partial processor interface provided.
     *
     * @param areaToProcess      The area to process.
     * @param partialProcessor   The partial processor interface.
     * @param interlaceMode      The interlace mode.
     * @param scanlineByteLength The scanline byte length.
     * @param bytesPerPixel      The bytes per pixel.
     */
    private static void processTiles(IntRect areaToProcess, RowWriter partialProcessor, int interlaceMode, int scanlineByteLength, int bytesPerPixel) {
        // The area needs width and height above 0, and left and top of 0 or more. A zero-size area
        // throws.
        if (partialProcessor == null) throw new ArgumentNullException("partialProcessor");

        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess",
                    "The processing area widht must be positive and more than 0.");
        }

        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess",
                    "The processing area height must be positive and more than 0.");
        }

        if (areaToProcess.getLeft() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess",
                    "The processing area left must be positive.");
        }

        if (areaToProcess.getTop() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess",
                    "The processing area top must be positive.");
        }

        ItemList<IntRect> rectsToProcess = new ItemList<IntRect>();
        // Mode 1 builds one-row rectangles starting at x 0 and scanlineByteLength wide, covering
        // rows from 0 rather than from the area top.
        if (interlaceMode == 1) {
            int numberOfPasses = 0;
            int areaBottom = areaToProcess.getBottom();
            // Example: top 4, height 2 covers rows 4 and 5. Row 5 is odd, so 4 passes are used.
            // Top 8, height 1 needs only 1 pass.
            if (areaToProcess.getHeight() < 8) {
                // find out how many interlace passes cover the area rows
                for (int row = areaToProcess.getTop(); row < areaBottom; row++) {
                    // odd rows belong to the last pass: all passes are needed
                    if (row % 2 == 1) {
                        numberOfPasses = 4;
                        break;
                    }

                    // rows 2, 6, 10...
                    if (row % 4 == 2) {
                        numberOfPasses = 3;
                        continue;
                    }

                    // rows 4, 12, 20,...
                    if (row % 8 == 4) {
                        numberOfPasses = MathUtils.maxInt(numberOfPasses, 2);
                        continue;
                    }

                    // rows 0, 8, 16...
                    if (row % 8 == 0) {
                        numberOfPasses = MathUtils.maxInt(numberOfPasses, 1);
                    }
                }
            } else {
                // areas of 8 rows or more need all passes
                numberOfPasses = 4;
            }

            // Later passes are generated first. Each earlier pass is inserted from index 0 upward,
            // so the final list runs rows 0, 8, 16..., then 4, 12..., then 2, 6..., then the odd
            // rows, each pass in ascending order.
            if (numberOfPasses == 4) {
                for (int topRow = 1; topRow < areaBottom; topRow += 2) {
                    IntRect tile = new IntRect(0, topRow, scanlineByteLength, 1);
                    rectsToProcess.addItem(tile);
                }

                areaBottom = bytesPerPixel;
            }

            if (numberOfPasses >= 3) {
                int insertedTiles = 0;
                for (int topRow = 2; topRow < areaBottom; topRow += 4) {
                    IntRect tile = new IntRect(0, topRow, scanlineByteLength, 1);
                    rectsToProcess.insertItem(insertedTiles++, tile);
                }

                areaBottom = bytesPerPixel;
            }

            if (numberOfPasses >= 2) {
                int insertedTiles = 0;
                for (int topRow = 4; topRow < areaBottom; topRow += 8) {
                    IntRect tile = new IntRect(0, topRow, scanlineByteLength, 1);
                    rectsToProcess.insertItem(insertedTiles++, tile);
                }

                areaBottom = bytesPerPixel;
            }

            if (numberOfPasses >= 1) {
                int insertedTiles = 0;
                for (int topRow = 0; topRow < areaBottom; topRow += 8) {
                    IntRect tile = new IntRect(0, topRow, scanlineByteLength, 1);
                    rectsToProcess.insertItem(insertedTiles++, tile);
                }
            }
        } else {
            rectsToProcess.addItem(areaToProcess.copy());
        }

        // A writer that also implements SizedRowWriter is size-checked before each write. Any
        // other writer is tried directly and split only when it fails.
        SizedRowWriter sizedProcessor = TypeUtil.cast(partialProcessor, SizedRowWriter.class);
        if (!ObjectUtils.referenceEquals(sizedProcessor, null)) {
            processQueue(sizedProcessor, rectsToProcess);
        } else {
            processSimple(partialProcessor, rectsToProcess);
        }
    }

    /**
     * Processes the rectangles queue.
     *
     * @param sizedProcessor    The sized processor.
     * @param rectsToProcess    The rectangles to process.
     */
    private static void processQueue(SizedRowWriter sizedProcessor, IList2<IntRect> rectsToProcess) {
        // These flags persist across the whole queue. Once a split mode is reached, later
        // rectangles are cut the same way.
        boolean onlyCutHorizontal = false;
        boolean onlyCutVertical = false;
        boolean eachLineCutVertical = false;
        while (rectsToProcess.size() > 0) {
            IntRect itemRect = rectsToProcess.get_Item(0).copy();
            rectsToProcess.removeAt(0);

            try {
                // If the allocator accepts the reported size, the rectangle is written whole and
                // nothing is split.
                long requiredMemory = sizedProcessor.sizeOf(itemRect.copy());
                if (AllocatorFactory.create(0).canAllocate(requiredMemory)) {
                    sizedProcessor.writeRow(itemRect.copy());
                    continue;
                }

                // Single-element arrays act as out parameters, so the callee can replace the list
                // and update the flags.
                IList2[] tmpVar = new IList2[]{rectsToProcess};
                boolean[] tmpVar2 = new boolean[]{onlyCutVertical};
                boolean[] tmpVar3 = new boolean[]{onlyCutHorizontal};
                boolean[] tmpVar4 = new boolean[]{eachLineCutVertical};
                splitTile(sizedProcessor, itemRect.copy(), tmpVar, tmpVar2, tmpVar3, tmpVar4);
                rectsToProcess = tmpVar[0];
                onlyCutVertical = tmpVar2[0];
                onlyCutHorizontal = tmpVar3[0];
                eachLineCutVertical = tmpVar4[0];
            } catch (XmpCodeException ex) {
                IList2[] tmpVar = new IList2[]{rectsToProcess};
                boolean[] tmpVar2 = new boolean[]{onlyCutHorizontal};
                boolean[] tmpVar3 = new boolean[]{eachLineCutVertical};
                splitByFactor(itemRect.copy(), tmpVar, tmpVar2, tmpVar3, (int) ex.getCode());
                rectsToProcess = tmpVar[0];
                onlyCutHorizontal = tmpVar2[0];
                eachLineCutVertical = tmpVar3[0];
            } catch (OutOfMemoryError ex) {
                IList2[] tmpVar = new IList2[]{rectsToProcess};
                boolean[] tmpVar2 = new boolean[]{onlyCutHorizontal};
                boolean[] tmpVar3 = new boolean[]{eachLineCutVertical};
                splitHalf(itemRect.copy(), tmpVar, tmpVar2, tmpVar3);
                rectsToProcess = tmpVar[0];
                onlyCutHorizontal = tmpVar2[0];
                eachLineCutVertical = tmpVar3[0];
            }
        }
    }

    /**
     * Splits a tile.
     *
     * @param sizedProcessor    The sized processor.
     * @param itemRect          The item rectangle.
     * @param rectsToProcess    The rectangles to process.
     * @param onlyCutHorizontal A value indicating whether only horizontal cuts allowed.
     * @param onlyCutVertical   A value indicating whether only vertical cuts are allowed.
     * @param eachLineCutVertical A value indicating whether each line should be vertically cut.
     */
    private static void splitTile(SizedRowWriter sizedProcessor, IntRect itemRect, IList2[] rectsToProcess, boolean[] onlyCutHorizontal, boolean[] onlyCutVertical, boolean[] eachLineCutVertical) {
        // Re-inserts the rectangle and halves the height until bytesPerRow * h fits. Example:
        // height 64 tries 32, then 16, and so on. splitRows and splitColumns rework the whole
        // list, so queued rectangles are re-cut as well.
        if (!onlyCutHorizontal[0]) {
            long bytesPerRow = sizedProcessor.sizeOfPadded(itemRect.copy());
            long totalBytesPerRow = sizedProcessor.getTotalSize();
            int h = itemRect.getHeight();
            int w = itemRect.getWidth();
            rectsToProcess[0].insertItem(0, itemRect.copy());

            do {
                long requiredMemory = 0;
                if (h > 1) {
                    // cut horizontally
                    h /= 2;

                    // bytes padded
                    requiredMemory = bytesPerRow * TypeUtil.toLong(h, 9);
                    if (AllocatorFactory.create(0).canAllocate(requiredMemory)) {
                        rectsToProcess[0] = splitRows(rectsToProcess[0], h);
                        break;
                    }
                } else {
                    // At one row high, the whole list is cut into single rows only once. After
                    // that, only the width is halved.
                    if (!eachLineCutVertical[0]) {
                        rectsToProcess[0] = splitRows(rectsToProcess[0], 1);
                        eachLineCutVertical[0] = true;
                    }

                    // A width of 1 cannot be halved further, so the rectangle stays as single
                    // rows.
                    if (w <= 1) {
                        onlyCutVertical[0] = true;
                        break;
                    }

                    w /= 2;

                    if (w < 1) {
                        onlyCutVertical[0] = true;
                        break;
                    }

                    // The width step is checked against getTotalSize() times the candidate column
                    // count.
                    requiredMemory = totalBytesPerRow * TypeUtil.toLong(w, 9);
                    if (AllocatorFactory.create(0).canAllocate(requiredMemory)) {
                        rectsToProcess[0] = splitColumns(rectsToProcess[0], w);
                        break;
                    }
                }
            } while (h > 1 || w > 1);

            // Any call that reaches here sets the flag, so the next failure for this queue goes to
            // splitHalf instead.
            onlyCutHorizontal[0] = true;
            return;
        }

        splitHalf(itemRect.copy(), rectsToProcess, onlyCutVertical, eachLineCutVertical);
    }

    /**
     * Splits an item rectangle by factor.
     *
     * @param itemRect          The item rectangle.
     * @param rectsToProcess    The rectangles to process.
     * @param onlyCutHorizontal A value indicating whether only horizontal cuts allowed.
     * @param onlyCutVertical   A value indicating whether only vertical cuts are allowed.
     * @param divisionFactor    The division factor.
     */
    private static void splitByFactor(IntRect itemRect, IList2[] rectsToProcess, boolean[] onlyCutHorizontal, boolean[] onlyCutVertical, int divisionFactor) {
        // divisionFactor must be nonzero, or integer division throws ArithmeticException. max
        // keeps bands at least 1 row. Example: height 10 with factor 4 gives 2-row bands.
        int h = MathUtils.maxInt(1, itemRect.getHeight() / divisionFactor);
        splitInto(itemRect.copy(), rectsToProcess, onlyCutHorizontal, onlyCutVertical, h);
    }

    /**
     * Splits the item rectangle into half.
     *
     * @param itemRect          The item rectangle.
     * @param rectsToProcess    The rectangles to process.
     * @param onlyCutHorizontal A value indicating whether only horizontal cuts allowed.
     * @param onlyCutVertical   A value indicating whether only vertical cuts are allowed.
     */
    private static void splitHalf(IntRect itemRect, IList2[] rectsToProcess, boolean[] onlyCutHorizontal, boolean[] onlyCutVertical) {
        splitInto(itemRect.copy(), rectsToProcess, onlyCutHorizontal, onlyCutVertical, 1);
    }

    /**
     * Splits the item rectangle into parts.
     *
     * @param itemRect          The item rectangle.
     * @param rectsToProcess    The rectangles to process.
     * @param onlyCutHorizontal A value indicating whether only horizontal cuts allowed.
     * @param onlyCutVertical   A value indicating whether only vertical cuts are allowed.
     * @param h                 The number of rows per part.
     */
    private static void splitInto(IntRect itemRect, IList2[] rectsToProcess, boolean[] onlyCutHorizontal, boolean[] onlyCutVertical, int h) {
        // Neither rows nor columns can shrink any further.
        if (onlyCutHorizontal[0]) {
            throw new InvalidOperationException();
        }

        // Splits by rows first. Reaching h == 1 switches later splits to columns.
        if (!onlyCutVertical[0]) {
            onlyCutVertical[0] = (h == 1);
            rectsToProcess[0].insertItem(0, itemRect.copy());
            rectsToProcess[0] = splitRows(rectsToProcess[0], h);
        } else {
            rectsToProcess[0].insertItem(0, itemRect.copy());

            // Halves the width. Once the width is 1, the flag is set, so the next failure throws.
            if (itemRect.getWidth() / 2 >= 1) {
                rectsToProcess[0] = splitColumns(rectsToProcess[0], itemRect.getWidth() / 2);
            } else {
                onlyCutHorizontal[0] = true;
            }
        }
    }

    /**
     * Processes the rectangles with a processor that does not report sizes.
     */
    private static void processSimple(RowWriter simpleProcessor, IList2<IntRect> rectsToProcess) {
        // Uses the same split rules as processQueue without any size pre-check. A failed rectangle
        // is always requeued in smaller pieces.
        boolean onlyCutVertical = false;
        boolean onlyCutHorizontal = false;
        while (rectsToProcess.size() > 0) {
            IntRect itemRect = rectsToProcess.get_Item(0).copy();
            rectsToProcess.removeAt(0);
            try {
                simpleProcessor.writeRow(itemRect.copy());
            } catch (XmpCodeException ex) {
                IList2[] tmpVar = new IList2[]{rectsToProcess};
                boolean[] tmpVar2 = new boolean[]{onlyCutVertical};
                boolean[] tmpVar3 = new boolean[]{onlyCutHorizontal};
                splitByFactor(itemRect.copy(), tmpVar, tmpVar2, tmpVar3, (int) ex.getCode());
                rectsToProcess = tmpVar[0];
                onlyCutVertical = tmpVar2[0];
                onlyCutHorizontal = tmpVar3[0];
            } catch (OutOfMemoryError ex) {
                IList2[] tmpVar = new IList2[]{rectsToProcess};
                boolean[] tmpVar2 = new boolean[]{onlyCutVertical};
                boolean[] tmpVar3 = new boolean[]{onlyCutHorizontal};
                splitHalf(itemRect.copy(), tmpVar, tmpVar2, tmpVar3);
                rectsToProcess = tmpVar[0];
                onlyCutVertical = tmpVar2[0];
                onlyCutHorizontal = tmpVar3[0];
            }
        }
    }

    /**
     * Splits rectangles list into columns.
     *
     * @param rectsToProcess  The rectangles to process.
     * @param columnsPerPass  The number of columns per pass.
     * @return The list of split rectangles.
     */
    private static IList2<IntRect> splitColumns(IList2<IntRect> rectsToProcess, int columnsPerPass) {
        IList2<IntRect> aptr = new ItemList<IntRect>(rectsToProcess.size() * 2);

        Iterator<IntRect> itemRect = rectsToProcess.iterator();
        try {
            while (itemRect.hasNext()) {
                IntRect itemRectItr = itemRect.next();
                // Rectangles 1 column wide pass through unchanged. Pieces with zero width or
                // height are dropped.
                if (itemRectItr.getWidth() > 1) {
                    Iterator<IntRect> row = tileColumns(itemRectItr.copy(), columnsPerPass).iterator();
                    try {
                        while (row.hasNext()) {
                            IntRect r = row.next();
                            if (r.getWidth() > 0 && r.getHeight() > 0) {
                                aptr.addItem(r.copy());
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(row, Disposable.class))
                            ((Disposable) row).dispose();
                    }
                } else {
                    aptr.addItem(itemRectItr.copy());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(itemRect, Disposable.class))
                ((Disposable) itemRect).dispose();
        }

        return aptr;
    }

    /**
     * Splits the rectangle into columns.
     *
     * @param itemRect        The item rectangle.
     * @param columnsPerPass  The number of columns per pass.
     * @return The list of split rectangles.
     */
    private static IList2<IntRect> tileColumns(IntRect itemRect, int columnsPerPass) {
        IList2<IntRect> aptr = new ItemList<IntRect>(itemRect.getWidth() / columnsPerPass);
        // The last column takes the remainder. Example: left 0, width 10, 4 per pass gives widths
        // 4, 4 and 2.
        for (int x = itemRect.getLeft(); x < itemRect.getRight(); x += columnsPerPass) {
            int width = x + columnsPerPass < itemRect.getRight() ? columnsPerPass : itemRect.getRight() - x;
            IntRect rect = new IntRect(x, itemRect.getTop(), width, itemRect.getHeight());
            aptr.addItem(rect.copy());
        }

        return aptr;
    }

    /**
     * Splits rectangles list into rows.
     *
     * @param rectsToProcess  The rectangles list to process.
     * @param rowsPerPass     The number of rows per pass.
     * @return The list of split rectangles.
     */
    private static IList2<IntRect> splitRows(IList2<IntRect> rectsToProcess, int rowsPerPass) {
        IList2<IntRect> aptr = new ItemList<IntRect>();

        Iterator<IntRect> itemRectIt = rectsToProcess.iterator();
        try {
            while (itemRectIt.hasNext()) {
                IntRect itemRect = itemRectIt.next();
                // Single-row rectangles pass through unchanged.
                if (itemRect.getHeight() > 1) {
                    Iterator<IntRect> tiledRow = tileRows(itemRect.copy(), rowsPerPass).iterator();
                    try {
                        while (tiledRow.hasNext()) {
                            IntRect r = tiledRow.next();
                            if (r.getWidth() > 0 && r.getHeight() > 0) {
                                aptr.addItem(r.copy());
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(tiledRow, Disposable.class))
                            ((Disposable) tiledRow).dispose();
                    }
                } else {
                    aptr.addItem(itemRect.copy());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(itemRectIt, Disposable.class))
                ((Disposable) itemRectIt).dispose();
        }

        return aptr;
    }

    /**
     * Splits the rectangle into rows.
     *
     * @param itemRect        The item rectangle.
     * @param rowsPerPass     The rows per pass.
     * @return The list of split rectangles.
     */
    private static IList2<IntRect> tileRows(IntRect itemRect, int rowsPerPass) {
        // rowsPerPass must be above 0. If it is at least the height, the rectangle is returned as
        // is.
        IList2<IntRect> aptr = new ItemList<IntRect>(itemRect.getHeight() / rowsPerPass);
        if (rowsPerPass >= itemRect.getHeight()) {
            aptr.addItem(itemRect.copy());
        } else {
            // Example: height 10, 4 rows per pass gives split 2 and max = top + 8. The bands are 4
            // and 4 rows, then a 2-row remainder.
            int split = itemRect.getHeight() % rowsPerPass;
            int max = itemRect.getBottom();
            if (split > 0) {
                max = itemRect.getTop() + itemRect.getHeight() / rowsPerPass * rowsPerPass;
            }

            for (int y = itemRect.getTop(); y < max; y += rowsPerPass) {
                IntRect r = new IntRect(itemRect.getLeft(), y, itemRect.getWidth(), rowsPerPass);
                aptr.addItem(r.copy());
            }

            if (split > 0) {
                IntRect r = new IntRect(itemRect.getLeft(), max, itemRect.getWidth(), split);
                aptr.addItem(r.copy());
            }
        }

        return aptr;
    }
}
