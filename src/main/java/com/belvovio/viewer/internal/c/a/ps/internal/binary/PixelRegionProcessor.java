/*
 * Drives a PaintOperation over a rectangle in pieces small enough to fit in memory. The public
 * entry points validate the area and call processRegionInternal, which builds an ordered list of
 * regions: in interlaced mode these are full-width single lines grouped by pass, otherwise the
 * area itself or horizontal bands made by repeated halving. A TileIterator then walks those
 * regions one sub-rectangle at a time, narrowing rows and then columns after each memory failure.
 * Operations that also implement MemoryAwareProcessor get a memory check before each step; others
 * are retried smaller only when they throw. The static memory limit feeds every allocation check.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.progress.ProgressInfoHolder;
import com.belvovio.viewer.internal.progress.ProgressSource;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.runtime.GarbageCollector;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.progress.ProgressListener;
import com.belvovio.viewer.internal.drawing.imaging.ps.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.drawing.imaging.ps.errors.BufferOverflowException;
import com.belvovio.viewer.internal.drawing.imaging.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.drawing.imaging.ps.system.collections.generic.ItemCollection;

import java.util.Iterator;

/**
 * Provides capabilities for processing large regions
 * taking into account limited memory resources and
 * integrated interlacing support.
 */
public final class PixelRegionProcessor {
    private static final int interlaceThreshold = 200;
    /**
     * Limit passed to the allocation check on each processing step.
     */
    private static int memoryLimit = 0;

    private PixelRegionProcessor() {}

    /**
     * Gets the limit passed to the allocation check on each processing step.
     */
    public static int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Sets the limit passed to the allocation check on each processing step.
     */
    public static void setMemoryLimit(int value) {
        // The value is read afresh at every allocation check. A change therefore applies to all
        // later checks by any caller, including checks inside a run already under way.
        memoryLimit = value;
    }

    /**
     * Specifies modes that controls interlaced image processing.
     */
    private static enum InterlaceMode {
        /**
         * No interlace processing required.
         */
        Default,
        /**
         * Interlace processing with 4 passes over an 8-line period.
         */
        Interlaced8
    }

    /**
     * Splits large region to special parts, process it and cleanup the process.
     *
     * @param areaToProcess The area to be processed.
     * @param fullWithDublicate Full width of all lines to be processed.
     * @param fullHeight Full number of lines to be processed.
     * @param partialProcessor Processor for subregions.
     */
    public static void processRegionWithSize(Rectangle2 areaToProcess, int fullWithDublicate, int fullHeight,
                                             PaintOperation partialProcessor, ProgressSource progressSource) {
        if (areaToProcess.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (areaToProcess.getRight() > fullWithDublicate) {
            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");
        }

        // Beyond validation and the choice of passes, the area's left and width are not used: each
        // region built is a whole line at x 0 spanning fullWithDublicate.
        processRegionInternal(areaToProcess, partialProcessor, InterlaceMode.Interlaced8,
                fullWithDublicate, fullHeight, progressSource);
    }

    /**
     * Splits large region to special parts, process it and cleanup the process.
     *
     * @param areaToProcess The area to be processed.
     * @param partialProcessor Processor for subregions.
     */
    public static void processRegion(Rectangle2 areaToProcess, PaintOperation partialProcessor) {
        processRegionWithProgress(areaToProcess, partialProcessor, null);
    }

    /**
     * Splits large region to sub-areas to be processed one by one and processes it. This is the main method of the class.
     *
     * @param areaToProcess The area to be processed.
     * @param partialProcessor Processor for sub-areas.
     * @param progressSource The progress info source.
     */
    public static void processRegionWithProgress(Rectangle2 areaToProcess, PaintOperation partialProcessor,
                                                 ProgressSource progressSource) {
        // Full width and height are passed as zero because the default mode builds its regions
        // from the area alone.
        processRegionInternal(areaToProcess, partialProcessor, InterlaceMode.Default, 0, 0, progressSource);
    }

    /**
     * Splits large region to sub-areas to be processed one by one and processes it.
     */
    private static void processRegionInternal(Rectangle2 areaToProcess, PaintOperation partialProcessor,
                                              InterlaceMode mode, int fullWidth, int fullHeight,
                                              ProgressSource progressSource) {
        if (partialProcessor == null) {
            throw new ArgumentNullException("partialProcessor");
        }
        // A zero-sized area is rejected as out of range rather than treated as no work. A negative
        // left or top is rejected too, while right and bottom are bounded only in
        // processRegionWithSize.
        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess",
                    "The processing area width must be positive and more than 0.");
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

        // List order is processing order. The interlaced branch inserts at the front so that
        // passes built later run first.
        EntryIterable<Rectangle2> processingRegions = new EntryIterable<Rectangle2>();


        // Fill processing areas collection with unprocessed rectangles
        if (mode == InterlaceMode.Interlaced8) {
            int areasType = 0;
            int bottom = areaToProcess.getBottom();

            if (areaToProcess.getHeight() < 8) {
                // Area is shorter than one interlace period: find the passes its lines belong to
                int currentLine = areaToProcess.getTop();
                while (currentLine < bottom) {
                    // An odd line ends the scan because 0xF already includes every pass.
                    if (currentLine % 2 == 1) {
                        areasType = 0xF;
                        break;
                    } else if (currentLine % 4 == 2) {
                        areasType = areasType | 7;
                    } else {
                        switch (currentLine % 8) {
                            case 0:
                                areasType = areasType | 1;
                                break;
                            case 4:
                                areasType = areasType | 3;
                                break;
                        }
                    }

                    currentLine++;
                }

            } else {
                // Eight or more lines cover every remainder modulo 8, so all passes are needed.
                areasType = 0xF;
            }

            // Handle areas in required order
            if (areasType == 0xF) {
                for (int i = 1; i < bottom; i += 2) {
                    processingRegions.addItem(new Rectangle2(0, i, fullWidth, 1));
                }

                // Every pass built after this point runs earlier and covers all lines up to
                // fullHeight.
                bottom = fullHeight;
            }

            if ((areasType & 7) == 7) {
                int start = 2;
                int index = 0;
                for (int i = start; i < bottom; i += 4) {
                    // Inserting at indices counting up from 0 places these lines, in ascending
                    // order, ahead of everything added so far. With fullHeight 16 the list becomes
                    // 2, 6, 10, 14, then the odd lines.
                    processingRegions.insertItem(index++, new Rectangle2(0, i, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            if ((areasType & 3) == 3) {
                int start = 4;
                int index = 0;
                for (int i = start; i < bottom; i += 8) {
                    processingRegions.insertItem(index++, new Rectangle2(0, i, fullWidth, 1));
                }

                bottom = fullHeight;
            }

            if ((areasType & 1) == 1) {
                int start = 0;
                int index = 0;
                for (int i = start; i < bottom; i += 8) {
                    // With fullHeight 16 and all passes present, the final order is 0, 8, 4, 12,
                    // 2, 6, 10, 14, then 1, 3 through 15.
                    processingRegions.insertItem(index++, new Rectangle2(0, i, fullWidth, 1));
                }
            }
        } else {
            // This single-slot array acts as an out parameter receiving the tile list.
            Rectangle2[][] tmp = new Rectangle2[1][];
            boolean splittedToTiles = trySplitIntoTiles(areaToProcess.copy(), tmp);
            Rectangle2[] tiles = tmp[0];
            // When the estimate calls for no halving, the area is queued as one region, and the
            // iterator narrows it later only on failure.
            if (splittedToTiles) {
                processingRegions.addRange(tiles);
            } else {
                processingRegions.addItem(areaToProcess.copy());
            }

        }

        // The adaptive loop is used only when the cast yields a MemoryAwareProcessor. Any other
        // operation goes through the plain loop, which shrinks only after an exception.
        MemoryAwareProcessor processor = TypeHelper.as(partialProcessor, MemoryAwareProcessor.class);
        if (!ObjectUtil.referenceEquals(processor, null)) {
            processTilesAdaptive(processor, processingRegions, progressSource);
        } else {
            processTiles(partialProcessor, processingRegions, progressSource);
        }
    }

    /**
     * Processes sub-areas one by one, checking available memory before each one
     * and shrinking the processed part when it does not fit.
     */
    private static void processTilesAdaptive(MemoryAwareProcessor processor, ItemCollection<Rectangle2> regions,
                                             ProgressSource progressSource) {
        TileIterator tileIterator = new TileIterator(regions);
        // The holder is sized by the region count, yet advanceProgress is called once per loop
        // pass, including retries of the same position.
        ProgressInfoHolder progress = ProgressInfoHolder.create(regions.size(), progressSource);
        while (!tileIterator.isDone()) {
            // Cancellation is polled before each attempt and surfaces as
            // OperationInterruptedException, leaving the remaining regions unprocessed.
            if (CancellationSource.isCurrentInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted");
            }
            ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
            Rectangle2 currentTile = tileIterator.currentTile().copy();
            try {
                long requiredMemory = processor.getRequiredMemory(currentTile);
                long availableMemory = processor.getMemoryManager().getAvailableMemory(processor);
                boolean memoryCheckPassed = true;
                // When the manager reports zero or less, only the allocator limit judges the
                // required size. Otherwise the required size must fit the reported amount, and the
                // allocator must also accept that amount.
                if (availableMemory > 0) {
                    if (availableMemory < requiredMemory) {
                        memoryCheckPassed = false;
                        // Clearing the searched flag lets findOptimalTile look for a smaller
                        // height. When only the allocator refuses, a flag left set by an earlier
                        // search makes findOptimalTile just call reduceStep.
                        tileIterator.resetDone();
                    } else {
                        memoryCheckPassed = ArrayAllocator.forLimit(memoryLimit).canAllocate(availableMemory);
                    }
                } else {
                    memoryCheckPassed = ArrayAllocator.forLimit(memoryLimit).canAllocate(requiredMemory);
                }

                // The position advances only after a successful process call. After a failed
                // check, the same position is retried with the step that findOptimalTile chose.
                if (memoryCheckPassed) {
                    processor.process(currentTile);
                    tileIterator.advance();
                } else {
                    tileIterator.findOptimalTile(processor);
                }
                // This call is reached both after a processed piece and after a failed check, but
                // not when either catch below runs.
                processor.getMemoryManager().onTileProcessed();
            } catch (BufferOverflowException overflowException) {
                // The current piece height is divided by the overflow factor to get the new row
                // step. For example, height 100 and factor 3 give 33 lines.
                tileIterator.adjustForHeight((int) overflowException.getOverflowFactor());
            } catch (java.lang.OutOfMemoryError outOfMemoryException) {
                // The position is not advanced; the same spot is retried after collection with a
                // quarter of the tile height, at least one line.
                GarbageCollector.collect();
                tileIterator.refine(MathUtils.max(currentTile.getHeight() / 4, 1));
            }
        }
        // Memory is released once, after the last region has been processed.
        processor.getMemoryManager().release(processor);
    }

    /**
     * Iterates through sub-areas and processes it one by one. Splits subarea to smaller areas if
     * not enough memory or and interrupts processing operation when it cancellation is triggered.
     */
    private static void processTiles(PaintOperation partialProcessor, ItemCollection<Rectangle2> regions,
                                     ProgressSource progressSource) {
        // This is the same walk as the adaptive loop but with no memory query. Each position is
        // tried directly and narrowed only after BufferOverflowException or OutOfMemoryError.
        TileIterator tileIterator = new TileIterator(regions);
        ProgressInfoHolder progress = ProgressInfoHolder.create(regions.size(), progressSource);
        while (!tileIterator.isDone()) {
            if (CancellationSource.isCurrentInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
            Rectangle2 currentTile = tileIterator.currentTile().copy();
            try {
                partialProcessor.process(currentTile);
                tileIterator.advance();
            } catch (BufferOverflowException overflowException) {
                tileIterator.adjustForHeight((int) overflowException.getOverflowFactor());
            } catch (java.lang.OutOfMemoryError outOfMemoryException) {
                GarbageCollector.collect();
                // A 40-line piece failing with OutOfMemoryError is retried with 10 lines. Once
                // rows are one line, refine halves the column width instead and finally throws
                // OutOfMemoryException.
                tileIterator.refine(MathUtils.max(currentTile.getHeight() / 4, 1));
            }
        }
    }

    /**
     * Tries to split region to small tiles and returns it as an array of rectangles.
     * If the region cannot be split into small tiles method returns false.
     */
    private static boolean trySplitIntoTiles(Rectangle2 region, Rectangle2[][] outTiles) {
        // Null signals that no split was made; it stays null when the estimate gives zero rounds.
        outTiles[0] = null;
        // Example: 10000 by 10000 gives 1e8 / 2.68435455875E08 + 0.5, about 0.87, so zero rounds
        // and no split. 16384 by 16384 gives just over 1.5, so one round.
        int parts = estimateTileCount(region.getWidth(), region.getHeight());
        if (parts > 0) {
            EntryIterable<Rectangle2> currentTiles = new EntryIterable<Rectangle2>();
            currentTiles.addItem(region.copy());
            EntryIterable<Rectangle2> tmpTiles = new EntryIterable<Rectangle2>();
            // Each round halves every current tile by height, so the tile count at most doubles
            // per round. Three rounds on a 1000-line area give eight bands of 125 lines.
            while (parts > 0) {
                tmpTiles.clear();
                {
                    Iterator<Rectangle2> currentTiles_Iterator = currentTiles.iterator();
                    try {
                        while (currentTiles_Iterator.hasNext()) {
                            Rectangle2 currentTile = currentTiles_Iterator.next().copy();
                            tmpTiles.addRange(splitInHalf(currentTile));
                        }
                    } finally {
                        // The iterator is disposed when it supports disposal, even if splitting
                        // throws.
                        if (TypeHelper.is(currentTiles_Iterator, Disposable.class)) {
                            ((Disposable) currentTiles_Iterator).dispose();
                        }
                    }
                }
                currentTiles.clear();
                currentTiles.addRange(tmpTiles);
                parts -= 1;
            }
            outTiles[0] = currentTiles.toArray(new Rectangle2[0]);
        }
        return outTiles[0] != null;
    }

    /**
     * Returns how many times every tile of the region is split in half.
     */
    private static int estimateTileCount(double width, double height) {
        // Adding 0.5 before truncation rounds to the nearest integer. The result is a number of
        // halving rounds, not a tile count.
        return (int) (width * height / 2.68435455875E08 + 0.5);
    }

    /**
     * Splits region into two sub-areas by its height and returns it as an array of rectangles.
     */
    private static Rectangle2[] splitInHalf(Rectangle2 region) {
        // Regions shorter than two lines pass through unchanged, so the tile count never exceeds
        // the region height.
        if (region.getHeight() < 2) {
            return new Rectangle2[]{region};
        }

        // An odd height gives the extra line to the bottom half: 5 splits into 2 and 3, and the
        // bottom half starts at the top half's bottom edge.
        int firstHeight = region.getHeight() / 2;
        int secondHeight = region.getHeight() - firstHeight;

        Rectangle2 top = new Rectangle2(region.getX(), region.getY(), region.getWidth(), firstHeight);
        Rectangle2 bottom = new Rectangle2(region.getX(), top.getBottom(), region.getWidth(), secondHeight);

        return new Rectangle2[]{top, bottom};
    }

    /**
     * Cursor over the region array that hands out sub-rectangles of the current region. In row
     * mode each step covers rowStep full-width lines; in column mode each step covers up to
     * columnStep pixels of one line. Failures shrink rowStep first and then columnStep, and
     * exhausted marks the last attempt before OutOfMemoryException.
     */
    private static class TileIterator {
        private final Rectangle2[] tiles;
        /**
         * This flag is set once findOptimalTile has searched, so the next search only steps down.
         * It is separate from isDone, which tracks the region index.
         */
        private boolean done;
        private boolean stepByColumn;
        /**
         * True once the smallest step has been tried; the next refine then throws
         * OutOfMemoryException.
         */
        private boolean exhausted;
        /**
         * Both steps start at the largest height and largest width found among all regions.
         */
        private int rowStep;
        private int columnStep;
        private int tileIndex;
        private int rowOffset;
        private int columnOffset;

        public TileIterator(ItemCollection<Rectangle2> tiles) {
            this.tiles = new Rectangle2[tiles.size()];
            tiles.copyToTArray(this.tiles, 0);
            initState();
        }

        public final int getTileCount() {
            return tiles.length;
        }

        public final boolean isDone() {
            return tileIndex >= getTileCount();
        }

        public final Rectangle2 currentTile() {
            Rectangle2 currentTile = tiles[tileIndex];
            // The piece is clipped to what remains of the region. For example, left 10, width 100,
            // columnOffset 96 and columnStep 8 give a 4-pixel-wide piece at x 106.
            return new Rectangle2(currentTile.getLeft() + columnOffset, currentTile.getTop() + rowOffset,
                    MathUtils.min(currentTile.getWidth() - columnOffset, columnStep),
                    MathUtils.min(currentTile.getHeight() - rowOffset, rowStep));
        }

        /**
         * Calling advance once every region is done has no effect.
         */
        public final void advance() {
            if (isDone()) {
                return;
            }
            Rectangle2 currentTile = tiles[tileIndex];
            // Column mode walks one line at a time. After the last column piece it moves down one
            // row and back to column 0, and after the last row it moves to the next region.
            if (stepByColumn) {
                columnOffset += columnStep;
                if (columnOffset >= currentTile.getWidth()) {
                    rowOffset += 1;
                    columnOffset = 0;
                    if (rowOffset >= currentTile.getHeight()) {
                        tileIndex += 1;
                        rowOffset = 0;
                    }
                }
            } else {
                // Example: a 10-line region with rowStep 4 yields pieces at offsets 0, 4 and 8
                // with heights 4, 4 and 2, then moves to the next region.
                rowOffset += rowStep;
                columnOffset = 0;
                if (rowOffset >= currentTile.getHeight()) {
                    tileIndex += 1;
                    rowOffset = 0;
                }
            }
        }

        public final void reduceStep() {
            refine(1);
        }

        /**
         * The first call only sets the row step, switching to column mode when that step is 1.
         * columnStep keeps its earlier value at that point, so the first halving happens on a
         * later call.
         */
        public final void refine(int maxLines) {
            // Example in column mode: columnStep 5 halves to 2, then to 1, which sets exhausted,
            // so the following call throws here.
            if (exhausted) {
                throw new OutOfMemoryException();
            }
            // Stepping by columns has not started yet
            if (!stepByColumn) {
                // Set maximum number of lines to handle at once to the specified value
                stepByColumn = maxLines == 1; // One line
                rowStep = maxLines;
            } else {
                // Reduce maximum number of columns to handle at once
                columnStep /= 2;
                // Minimum number of columns is achieved
                if (columnStep == 0) {
                    // Cannot handle one column
                    throw new OutOfMemoryException();
                } else if (columnStep == 1) {
                    // This is the last available step try
                    exhausted = true;
                }
            }
        }

        /**
         * The height passed in is the overflow factor. The row step becomes the current piece
         * height divided by it, with a minimum of 1.
         */
        public final void adjustForHeight(int height) {
            Rectangle2 currentTile = currentTile();
            refine(MathUtils.max(1, currentTile.getHeight() / height));
        }

        /**
         * Halves the piece height until lineMemory times height passes the same checks the caller
         * uses, then, at one line, halves the width using pixelMemory times width. Example: height
         * 64, lineMemory 1000 and 20000 available reject 32, which needs 32000, and accept 16,
         * which needs 16000 and becomes rowStep.
         */
        public final void findOptimalTile(MemoryAwareProcessor pixelProcessor) {
            // A second search with no resetDone in between only steps down through refine(1).
            if (done) {
                reduceStep();
                return;
            }
            Rectangle2 currentTile = this.currentTile().copy();
            long lineMemory = pixelProcessor.getLineMemory(currentTile);
            long pixelMemory = pixelProcessor.getPixelMemory();
            int height = currentTile.getHeight();
            int width = currentTile.getWidth();
            do {
                if (height > 1) {
                    height /= 2;
                    long requiredMemory = lineMemory * height;
                    long availableMemory = pixelProcessor.getMemoryManager().getAvailableMemory(pixelProcessor);
                    boolean memoryCheckPassed = true;
                    if (availableMemory > 0) {
                        if (availableMemory < requiredMemory) {
                            memoryCheckPassed = false;
                        } else {
                            memoryCheckPassed = ArrayAllocator.forLimit(memoryLimit).canAllocate(availableMemory);
                        }
                    } else {
                        memoryCheckPassed = ArrayAllocator.forLimit(memoryLimit).canAllocate(requiredMemory);
                    }
                    if (memoryCheckPassed) {
                        rowStep = height;
                        break;
                    }
                } else {
                    if (!stepByColumn) {
                        rowStep = 1;
                        stepByColumn = true;
                    }
                    if (width <= 1) {
                        // No piece narrower than one pixel is possible, so the next refine throws.
                        exhausted = true;
                        break;
                    } else {

                        width /= 2;
                        long requiredMemory = pixelMemory * width;
                        // In the width search the allocator limit is checked first, and the
                        // reported availability is checked only if that passes.
                        boolean memoryCheckPassed = ArrayAllocator.forLimit(memoryLimit).canAllocate(requiredMemory);
                        if (memoryCheckPassed) {
                            long availableMemory = pixelProcessor.getMemoryManager().getAvailableMemory(pixelProcessor);
                            if (availableMemory > 0 && availableMemory < requiredMemory) {
                                memoryCheckPassed = false;
                            }
                        }
                        if (memoryCheckPassed) {
                            columnStep = width;
                            break;
                        }
                    }
                }
            } while (height > 1 || width > 1);

            // The iterator is marked as searched even when no size passed, so the next search
            // falls back to reduceStep unless resetDone clears the mark first.
            done = true;
        }

        public final void resetDone() {
            done = false;
        }

        private void initState() {
            done = false;
            stepByColumn = false;
            exhausted = false;
            rowStep = 0;
            columnStep = 0;
            for (Rectangle2 tile : tiles) {
                if (tile.getHeight() > rowStep) {
                    rowStep = tile.getHeight();
                }

                if (tile.getWidth() > columnStep) {
                    columnStep = tile.getWidth();
                }
            }
            // If the largest width times the largest height is at most one pixel, there is no room
            // to shrink, so the first refine throws.
            exhausted = (long) columnStep * (long) rowStep <= (long) 1;
            tileIndex = 0;
            rowOffset = 0;
            columnOffset = 0;
        }
    }
}
