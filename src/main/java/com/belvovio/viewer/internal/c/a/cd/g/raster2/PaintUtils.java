/*
 * Splits an area into tiles and feeds them, chunk by chunk, to a Flusher, shrinking the chunk
 * whenever memory runs short. The public process overloads validate the area and choose either one
 * tile or an interlaced list of full-width rows, which processInternal builds before picking a
 * loop. ImageSource flushers go through processComposite, which reserves memory before each flush;
 * other flushers go through processTiles, which flushes directly. Both loops drive a TileIterator,
 * check the thread's cancellation token and update progress on each pass, and on a memory failure
 * shrink the chunk and retry the same position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.core.common.drawing.system.util.GcThrottle;
import com.belvovio.viewer.internal.c.a.cd.g.progress.DefaultProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.graphics.imaging.exceptions.MemoryPressureException;
import com.belvovio.viewer.internal.core.graphics.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class PaintUtils {
    /**
     * Index given to AllocatorFactory.getAllocator; it is only read in this class, so every
     * reservation here goes through the same allocator.
     */
    private static int allocatorIndex = 0;

    /**
     * The area must lie inside fullWidth by fullHeight, because the interlaced tiles built later
     * span the full width and can run down to fullHeight.
     */
    public static void process(Rectangle2 area, int fullWidth, int fullHeight,
        Flusher flusher, HandlerProvider progress) {
        if (area.getBottom() > fullHeight)
            throw new ArgumentOutOfRangeException2("fullHeight",
                                  "The rectangle bottom is more than full height.");
        if (area.getRight() > fullWidth)
            throw new ArgumentOutOfRangeException2("fullWidth",
                                  "The rectangle right is more than full width.");
        processInternal(area, flusher, InterlaceMode.Interlaced8, fullWidth,
                        fullHeight, progress);
    }

    /// <summary>
    /// Processes big rectangle area into smaller chunks and consequently calls
    /// the flusher for each chunk whose pixel data needs to be painted
    /// </summary>
    /// <param name="area">The area to process</param>
    /// <param name="flusher">Processor class, which paints the pixel data</param>
    public static void process(Rectangle2 area, Flusher flusher) {
        process(area, flusher, null);
    }

    public static void process(Rectangle2 area, Flusher flusher,
        HandlerProvider progress) {
        // Default mode passes zero full sizes because processInternal reads them only in
        // interlaced mode.
        processInternal(area, flusher, InterlaceMode.Default, 0, 0, progress);
    }

    private static void processInternal(Rectangle2 area, Flusher flusher,
                                        InterlaceMode interlaceMode,
                                        int fullWidth, int fullHeight,
                                        HandlerProvider progress) {
        // The checks run in this order, so a null flusher is reported before any area problem;
        // right and bottom are checked against full sizes only by the interlaced overload.
        if (flusher == null)
            throw new ArgumentNullException2("partialProcessor");
        if (area.getWidth() <= 0)
            throw new ArgumentOutOfRangeException2("areaToProcess",
                                                  "The processing area width must be positive and more than 0.");
        if (area.getHeight() <= 0)
            throw new ArgumentOutOfRangeException2("areaToProcess",
                                                  "The processing area height must be positive and more than 0.");
        if (area.getLeft() < 0)
            throw new ArgumentOutOfRangeException2("areaToProcess",
                                                  "The processing area left must be positive.");
        if (area.getTop() < 0)
            throw new ArgumentOutOfRangeException2("areaToProcess",
                                                  "The processing area top must be positive.");
        ItemList tiles = new ItemList();
        // Works out which interlace passes the covered rows touch, from level 1 (rows at multiples
        // of 8) to level 4 (odd rows); an area of 8 or more rows always holds an odd row, hence
        // level 4.
        if (interlaceMode == InterlaceMode.Interlaced8) {
            int intrLevel = 0, bottom = area.getBottom();
            if (area.getHeight() < 8) {
                // An odd row ends the scan at level 4; otherwise the level keeps the deepest pass
                // seen. Example: a single row at y 4 gives level 2, a single row at y 8 gives
                // level 1.
                for (int i = area.getTop(); i < bottom; i++)
                    //Find Deepest level based on which areas to invalidate:
                    if (i % 2 == 1) {
                        intrLevel = 4;
                        break;
                    } else if (i % 4 == 2)
                        intrLevel = 3;
                    else if (i % 8 == 4)
                        intrLevel = MathOps.max(intrLevel, 2);
                    else if (i % 8 == 0)
                        intrLevel = MathOps.max(intrLevel, 1);
            } else
                intrLevel = 4;
            // Every shallower pass is repainted too, so after the deepest pass found, which stops
            // at the area bottom, the others run to fullHeight. Inserting from index 0 puts each
            // shallower pass ahead of the rows already listed. Example with area row 4 and
            // fullHeight 20: level 2 adds row 4, then level 1 puts 0, 8, 16 in front, giving 0, 8,
            // 16, 4.
            if (intrLevel == 4) {
                for (int y = 1; y < bottom; y += 2)
                    tiles.addItem(new Rectangle2(0, y, fullWidth, 1));
                bottom = fullHeight;
            }
            if (intrLevel >= 3) {
                int num2 = 0;
                for (int y = 2; y < bottom; y += 4)
                    tiles.insertItem(num2++, new Rectangle2(0, y, fullWidth, 1));
                bottom = fullHeight;
            }
            if (intrLevel >= 2) {
                int num2 = 0;
                for (int y = 4; y < bottom; y += 8)
                    tiles.insertItem(num2++, new Rectangle2(0, y, fullWidth, 1));
                bottom = fullHeight;
            }
            if (intrLevel >= 1) {
                int num2 = 0;
                for (int y = 0; y < bottom; y += 8)
                    tiles.insertItem(num2++, new Rectangle2(0, y, fullWidth, 1));
            }
        } else
            tiles.addItem(area.copy());
        // ImageSource flushers get a memory reservation before each chunk; any other flusher is
        // flushed with no reservation.
        if (flusher instanceof ImageSource)
            processComposite((ImageSource) flusher, tiles, progress);
        else
            processTiles(flusher, tiles, progress);
    }

    private static void processComposite(ImageSource source,
                                         IndexedTermList<Rectangle2> tiles,
                                         HandlerProvider progress) {
        CancellationToken tok = ThreadCancellationToken.getCurrent();
        PaintUtils.TileIterator chunks = new PaintUtils.TileIterator(tiles);
        DefaultProgressStateHolder holder = DefaultProgressStateHolder.create(tiles.size(), progress);
        try {
        while (!chunks.isDone()) {
            // Cancellation is checked only between chunks, so a cancel takes effect after the
            // current flush, never during it.
            if (tok != null)
                if (tok.isCancellationRequested())
                    throw new OperationInterruptedException("The operation has been interrupted");
            ProgressHelper.update(holder, 0);
            Rectangle2 rr = chunks.current().copy();
            try {
                // When the accessor reports more than zero but less than the chunk needs, nothing
                // is reserved and resetBounded reopens the size search; otherwise the allocator is
                // asked to reserve the reported amount, or the chunk's own size when nothing
                // positive is reported.
                long memory = source.sizeOf(rr);
                long available = source.getAccessor().availableBytes(source);
                boolean allocated = false;
                if (available > 0L) {
                    if (available < memory) {
                        allocated = false;
                        chunks.resetBounded();
                    } else
                        allocated = AllocatorFactory.getAllocator(allocatorIndex).tryReserve(available);
                } else
                    allocated = AllocatorFactory.getAllocator(allocatorIndex).tryReserve(memory);
                // A reserved chunk is flushed and the iterator moves on; otherwise findFit shrinks
                // the chunk and the same position is tried again on the next pass. commit runs on
                // both paths.
                if (allocated) {
                    source.flush(rr);
                    chunks.advance();
                } else
                    chunks.findFit(source);
                source.getAccessor().commit();
            } catch (MemoryPressureException ex) {
                // MemoryPressureException supplies a divisor for the chunk height; an
                // OutOfMemoryError asks for a collection and cuts the height to a quarter, at
                // least 1. Example: a 40-row chunk retries at 10 rows, then 2, then 1, after which
                // reduce starts halving the width.
                chunks.reduceByRatio((int) ex.getDivisor());
            } catch (OutOfMemoryError ex) {
                GcThrottle.requestCollect();
                //Reduce chunk size and try again:
                chunks.reduce(
                    MathOps.max(rr.getHeight() / 4, 1));
            }
        }
        } finally {
            // Runs however the loop ends, including cancellation and a failed reduction.
            source.getAccessor().release(source);
        }
    }

    /**
     * Same loop as processComposite without reservation or accessor calls: only the memory errors
     * thrown by the flusher shrink the chunk.
     */
    private static void processTiles(Flusher flusher, IndexedTermList<Rectangle2> tiles,
        HandlerProvider progress) {
        CancellationToken tok = ThreadCancellationToken.getCurrent();
        PaintUtils.TileIterator chunks = new PaintUtils.TileIterator(tiles);
        DefaultProgressStateHolder holder = DefaultProgressStateHolder.create(tiles.size(), progress);
        while (!chunks.isDone()) {
            if (tok != null) {
                if (tok.isCancellationRequested()) {
                    throw new OperationInterruptedException(
                        "The operation has been interrupted.");
                }
            }
            ProgressHelper.update(holder, 0);
            Rectangle2 rr = chunks.current().copy();
            try {
                flusher.flush(rr);
                chunks.advance();
            } catch (MemoryPressureException ex) {
                chunks.reduceByRatio((int) ex.getDivisor());
            } catch (OutOfMemoryError ex) {
                GcThrottle.requestCollect();
                //Reduce chunk size and try again:
                chunks.reduce(
                    MathOps.max(rr.getHeight() / 4, 1));
            }
        }
    }

    /**
     * Default keeps the area as one tile; Interlaced8 builds the list of full-width rows.
     */
    private enum InterlaceMode {
        Default,
        Interlaced8
    }

    /**
     * Walks the tiles in order, handing out a chunk of the current tile at offset (tileX, tileY).
     * In row mode a chunk is rowStep rows high and as wide as colStep allows; in column mode it is
     * one row high and colStep wide. Once minimal is set, any further reduce throws.
     */
    private static class TileIterator {
        private final Rectangle2[] tiles;
        /**
         * searchDone: findFit has searched since the last reopen; columnMode: chunks are single
         * rows split by width; minimal: the chunk cannot get smaller.
         */
        private boolean searchDone,
                columnMode,
                minimal;
        /**
         * rowStep and colStep cap the chunk height and width; tileIndex picks the tile and tileY,
         * tileX the chunk offset inside it.
         */
        private int rowStep, colStep,
                tileIndex, tileY, tileX;

        public TileIterator(IndexedTermList<Rectangle2> combinedAreas) {
            tiles = new Rectangle2[combinedAreas.size()];
            combinedAreas.copyToTArray(tiles, 0);
            reset();
        }

        public final int tileCount() {
            return tiles.length;
        }

        public final boolean isDone() {
            return tileIndex >= tileCount();
        }

        /**
         * Clips the steps to what is left of the tile. Example: a tile 7 high with rowStep 4 and
         * tileY 4 gives 3 rows starting 4 below its top. It must not be called once isDone is
         * true, since tileIndex then runs past the array.
         */
        public final Rectangle2 current() {
            Rectangle2 r2 = tiles[tileIndex];
            return new Rectangle2(r2.getLeft() + tileX, r2.getTop() + tileY,
                                   MathOps.min(r2.getWidth() - tileX, colStep),
                                   MathOps.min(r2.getHeight() - tileY, rowStep));
        }

        public final void advance() {
            if (isDone()) {
                return;
            }
            Rectangle2 r1 = tiles[tileIndex];
            // Column mode moves right by colStep, then wraps to the next single row and finally
            // the next tile; row mode moves down by rowStep and always restarts at the tile's left
            // edge.
            if (columnMode) {
                //Process line by line:
                tileX += colStep;
                if (tileX >= r1.getWidth()) {
                    tileY++;
                    tileX = 0;
                    if (tileY >= r1.getHeight()) {
                        tileIndex++;
                        tileY = 0;
                    }
                }
            } else {
                tileY += rowStep;
                tileX = 0;
                if (tileY >= r1.getHeight()) {
                    tileIndex++;
                    tileY = 0;
                }
            }
        }

        public final void reduceOnce() {
            reduce(1);
        }

        /**
         * In row mode h becomes the new chunk height and an h of 1 switches to column mode; in
         * column mode h is ignored and colStep halves. Example: colStep 5 halves to 2, then to 1,
         * which sets minimal, and the next call throws; halving a colStep of 1 to 0 also throws.
         */
        public final void reduce(int h) {
            if (minimal) {
                throw new OutOfMemoryException2();
            }
            if (!columnMode) {
                columnMode = (h == 1);
                rowStep = h;
            } else {
                colStep = colStep / 2;
                if (colStep == 0) {
                    throw new OutOfMemoryException2();
                }
                if (colStep == 1) {
                    minimal = true;
                }
            }
        }

        public final void reduceByRatio(int divisor) {
            // Example: a 30-row chunk with divisor 4 gives reduce(7); a divisor larger than the
            // height still gives 1.
            reduce(MathOps.max(1, current().getHeight() / divisor));
        }

        /**
         * Halves the height until h rows can be reserved, then in column mode halves the width.
         * The search runs once until resetBounded (which does not reopen it once the steps are
         * minimal); after that, each call shrinks by one step.
         */
        public final void findFit(ImageSource source) {
            if (searchDone) {
                reduceOnce();
                return;
            }
            // The search starts from the current chunk: rowMemory is scaled by a row count and
            // getMaxSize by a width, and each product is compared with the accessor's available
            // bytes.
            Rectangle2 restArea = current().copy();
            long rowMemory = source.offsetOf(restArea);
            long colMemory = source.getMaxSize();
            int h = restArea.getHeight(), w = restArea.getWidth();
            // Each pass halves h and keeps it as rowStep if the reservation succeeds. Example: a
            // 16-row chunk tries 8, 4, 2, then 1 rows. With h at 1 the iterator is put in column
            // mode and w is halved instead; a width reservation that succeeds while the reported
            // bytes are positive but smaller still counts as a miss.
            do {
                if (h > 1) {
                    h /= 2;
                    long summ = h * rowMemory;
                    long avail = source.getAccessor().availableBytes(source);
                    boolean reserved;
                    if (avail > 0L) {
                        if (avail < summ)
                            reserved = false;
                        else
                            reserved = AllocatorFactory.getAllocator(allocatorIndex).tryReserve(avail);
                    } else
                        reserved = AllocatorFactory.getAllocator(allocatorIndex).tryReserve(summ);
                    if (reserved) {
                        rowStep = h;
                        break;
                    }
                } else {
                    if (!columnMode) {
                        rowStep = 1;
                        columnMode = true;
                    }
                    // A width of 1 cannot be halved, so the chunk is marked minimal and the search
                    // ends.
                    if (w <= 1) {
                        minimal = true;
                        break;
                    }
                    w /= 2;
                    if (AllocatorFactory.getAllocator(allocatorIndex).tryReserve(w * colMemory)) {
                        long avail = source.getAccessor().availableBytes(source);
                        if (avail > 0L) {
                            if (avail < w * colMemory) {
                                continue;
                            }
                        }
                        colStep = w;
                        break;
                    }
                }
            } while (!(h <= 1) || !(w <= 1));
            // The loop ends once both h and w are 1 or less; reaching that in column mode leaves
            // the chunk minimal, and searchDone makes later calls shrink by one step instead of
            // searching.
            if (columnMode && w <= 1)
                minimal = true;
            searchDone = true;
        }

        public final void resetBounded() {
            // Reopens the search unless the chunk is already minimal, so a chunk that fails the
            // size check in processComposite gets a fresh findFit.
            searchDone = searchDone && minimal;
        }

        private void reset() {
            searchDone = false;
            columnMode = false;
            minimal = false;
            // Starting steps are the largest tile height and width, so the first chunk of every
            // tile is the whole tile.
            colStep = rowStep = 0;
            //Find the largest tile height and width
            for (Rectangle2 r : tiles) {
                if (r.getHeight() > rowStep)
                    rowStep = r.getHeight();
                if (r.getWidth() > colStep)
                    colStep = r.getWidth();
            }
            //Check minimal rectangle size:
            minimal = ((long) colStep * (long) rowStep) <= 1L;
            //Setup first area:
            tileIndex = 0;
            tileY =
                    tileX = 0;
        }
    }
}
