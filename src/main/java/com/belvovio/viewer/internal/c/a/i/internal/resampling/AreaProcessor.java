/*
 * Splits a pixel area into tiles and drives a renderer over them, shrinking the tiles when memory
 * runs short. The public entry points check the area and build a list of regions. That list is
 * either the area itself or, for 8-line interlacing, full-width single rows in pass order.
 * processRegion hands the list to the memory-checked loop when the processor is a RenderContext5,
 * and to the plain loop otherwise. Before each tile the memory-checked loop compares an estimated
 * cost with the sink's capacity and with a shared allocator bounded by memoryLimit. Both loops use
 * TileScheduler, which walks the regions and holds the current step sizes. It reduces those sizes
 * after MemoryPressureException or OutOfMemoryError, and throws OutOfMemoryException once a tile
 * cannot get smaller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.MemoryPressureException;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.common.api.imaging.internal.runtime.MemoryCleaner;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.common.api.imaging.threading.CancellationTokens;

public final class AreaProcessor {
  /**
   * Parameter name reported by the range checks on the area in processRegion.
   */
  private static final String AREA_KEY = "areaToProcess";

  /**
   * Default queues the area as one region; Interlaced8 replaces it with full-width single rows
   * taken from four row passes.
   */
  private enum InterlaceMode {
    Default,
    Interlaced8
  }

  /**
   * Passed to AllocatorFactory.getSharedAllocator on every memory check in the adaptive loop and
   * in refineTile. Because it is static, all callers share it, and a new value is used from the
   * next check on.
   */
  private static int memoryLimit;

  private AreaProcessor() {
  }

  public static int getMemoryLimit() {
    return memoryLimit;
  }

  public static void setMemoryLimit(int value) {
    memoryLimit = value;
  }

  /**
   * Only the bottom and right edges are checked against the full image here; empty sizes and
   * negative left or top are rejected in processRegion. The queued rows span the whole image
   * width, from column 0 to fullWidth, whatever columns the area covers.
   */
  public static void processInterlaced(Rectangle2 areaToProcess, int fullWidth, int fullHeight, GeometrySpec partialProcessor,
                                       ProgressHost progress) {
    if (areaToProcess.getBottom() > fullHeight)
      throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
    if (areaToProcess.getRight() > fullWidth)
      throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");
    processRegion(areaToProcess, partialProcessor, InterlaceMode.Interlaced8, fullWidth, fullHeight, progress);
  }

  public static void processArea(Rectangle2 areaToProcess, GeometrySpec partialProcessor) {
    // Same as processAreaWithProgress, but with a null progress host.
    processAreaWithProgress(areaToProcess, partialProcessor, null);
  }

  public static void processAreaWithProgress(Rectangle2 areaToProcess, GeometrySpec partialProcessor, ProgressHost progress) {
    // Zero full sizes are harmless here because fullWidth and fullHeight are read only in
    // interlaced mode.
    processRegion(areaToProcess, partialProcessor, InterlaceMode.Default, 0, 0, progress);
  }

  /**
   * Rejects a null processor, then requires width and height of at least 1 and left and top of at
   * least 0. It then expands the area into regions and picks the loop by processor type.
   */
  private static void processRegion(Rectangle2 areaToProcess, GeometrySpec partialProcessor, InterlaceMode interlaceMode,
                                    int fullWidth, int fullHeight, ProgressHost progress) {
    if (partialProcessor == null)
      throw new ArgumentNullException("partialProcessor");
    if (areaToProcess.getWidth() <= 0)
      throw new ArgumentOutOfRangeException(AREA_KEY, "The processing area width must be positive and more than 0.");
    if (areaToProcess.getHeight() <= 0)
      throw new ArgumentOutOfRangeException(AREA_KEY, "The processing area height must be positive and more than 0.");
    if (areaToProcess.getLeft() < 0)
      throw new ArgumentOutOfRangeException(AREA_KEY, "The processing area left must be positive.");
    if (areaToProcess.getTop() < 0)
      throw new ArgumentOutOfRangeException(AREA_KEY, "The processing area top must be positive.");
    ObjectList<Rectangle2> areasToProcess = new ObjectList<>();
    if (interlaceMode == InterlaceMode.Interlaced8) {
      // Collect full-width rows in the order of the 8-line interlacing passes touched by the area
      int inc = 0;
      int endRow = areaToProcess.getBottom();
      if (areaToProcess.getHeight() < 8) {
        for (int i = areaToProcess.getTop(); i < endRow; i++) {
          // Odd rows form the deepest pass, so no later row can raise inc and the scan stops.
          if (i % 2 == 1) {
            inc = 4;
            break;
          }
          if (i % 4 == 2)
            inc = 3;
          else {
            switch (i % 8) {
              case 4:
                inc = MathHelper.Max(inc, 2);
                break;
              case 0:
                inc = MathHelper.Max(inc, 1);
                break;
            }
          }
        }
      } else {
        // Any eight consecutive rows include an odd row, so the scan is skipped.
        inc = 4;
      }
      // Passes are built from the deepest down. The deepest pass the area touches lists rows only
      // up to the area's bottom. endRow then becomes fullHeight, so each shallower pass covers the
      // whole image and is inserted at the front. The final order is rows 0 mod 8, then 4 mod 8,
      // then 2 mod 4, then odd rows. Example with fullHeight 16 and an area of row 4 only: inc is
      // 2, the 4-mod-8 pass gives [4], and the first pass then inserts 0 and 8, giving [0, 8, 4].
      if (inc == 4) {
        for (int i = 1; i < endRow; i += 2)
          areasToProcess.addItem(new Rectangle2(0, i, fullWidth, 1));
        endRow = fullHeight;
      }
      if (inc >= 3) {
        // count restarts at 0 for each pass, so that pass's rows stay in ascending order ahead of
        // the rows already queued.
        int count = 0;
        for (int i = 2; i < endRow; i += 4)
          areasToProcess.insertItem(count++, new Rectangle2(0, i, fullWidth, 1));
        endRow = fullHeight;
      }
      if (inc >= 2) {
        int count = 0;
        for (int i = 4; i < endRow; i += 8)
          areasToProcess.insertItem(count++, new Rectangle2(0, i, fullWidth, 1));
        endRow = fullHeight;
      }
      if (inc >= 1) {
        int count = 0;
        for (int i = 0; i < endRow; i += 8)
          areasToProcess.insertItem(count++, new Rectangle2(0, i, fullWidth, 1));
      }
    } else {
      areasToProcess.addItem(areaToProcess);
    }
    // Only a RenderContext5 supplies cost estimates and a sink, so only it gets the memory-checked
    // loop.
    if (partialProcessor instanceof RenderContext5) {
      processTilesAdaptive((RenderContext5) partialProcessor, areasToProcess, progress);
    } else {
      processTiles(partialProcessor, areasToProcess, progress);
    }
  }

  /**
   * A tile is rendered only when the check passes: the sink's available capacity, if positive,
   * must cover estimateCost, and the shared allocator must accept that cost. When capacity is
   * positive but too small, the allocator is not asked. A failed check shrinks the tile through
   * refineTile instead of rendering it.
   */
  private static void processTilesAdaptive(RenderContext5 adaptiveProcessor, Collection3<Rectangle2> areasToProcess,
                                           ProgressHost progress) {
    TileScheduler tileScheduler = new TileScheduler(areasToProcess);
    ProgressTracker tracker = ProgressTracker.create(areasToProcess.size(), progress);
    while (!tileScheduler.isDone()) {
      if (CancellationTokens.isInterrupted())
        throw new OperationInterruptedException("The operation has been interrupted");
      // Progress is reported on every loop pass, including retries of the same tile after
      // shrinking, while the tracker was sized by the region count.
      ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);
      Rectangle2 rect = tileScheduler.currentTile();
      try {
        long memoryForProcess = adaptiveProcessor.estimateCost(rect);

        boolean enoughMemory;
        long buffer2Capacity = (adaptiveProcessor.getSink()).available(adaptiveProcessor);
        if (buffer2Capacity > 0) {
          if (buffer2Capacity < memoryForProcess) {
            enoughMemory = false;
            // Clearing finished makes refineTile search for a smaller height or width again,
            // rather than dropping straight to single steps.
            tileScheduler.clearFinished();
          } else {
            enoughMemory = AllocatorFactory.getSharedAllocator(memoryLimit)
                .tryAllocate(memoryForProcess);
          }
        } else {
          enoughMemory = AllocatorFactory.getSharedAllocator(memoryLimit)
              .tryAllocate(memoryForProcess);
        }
        if (enoughMemory) {
          adaptiveProcessor.renderTile(rect);
          tileScheduler.advance();
        } else
          tileScheduler.refineTile(adaptiveProcessor);
        // The sink is flushed after every attempt, whether or not a tile was rendered.
        adaptiveProcessor.getSink().flush();
      } catch (MemoryPressureException oome) {
        // shrinkForError and adjustStep leave the position unchanged, so the same tile is retried
        // at the new size. When it cannot shrink further, they throw OutOfMemoryException, which
        // ends the loop.
        tileScheduler.shrinkForError((int) oome.getDivisor());
      } catch (OutOfMemoryError e) {
        MemoryCleaner.collect();
        // Retries with a quarter of the failed tile's height, at least 1; for example, 10 rows
        // give 2.
        tileScheduler.adjustStep(MathHelper.Max(rect.getHeight() / 4, 1));
      }
    }
    (adaptiveProcessor.getSink()).release(adaptiveProcessor);
  }

  /**
   * Same loop without cost estimates: each tile is rendered directly and shrinks only when
   * rendering throws one of the two memory errors.
   */
  private static void processTiles(GeometrySpec partialProcessor, Collection3<Rectangle2> areasToProcess, ProgressHost progress) {
    TileScheduler tileScheduler = new TileScheduler(areasToProcess);
    ProgressTracker tracker = ProgressTracker.create(areasToProcess.size(), progress);
    while (!tileScheduler.isDone()) {
      if (CancellationTokens.isInterrupted())
        throw new OperationInterruptedException("The operation has been interrupted.");
      ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);
      Rectangle2 rect = tileScheduler.currentTile();
      try {
        partialProcessor.renderTile(rect);
        tileScheduler.advance();
      } catch (MemoryPressureException oome) {
        tileScheduler.shrinkForError((int) oome.getDivisor());
      } catch (OutOfMemoryError e) {
        MemoryCleaner.collect();
        tileScheduler.adjustStep(MathHelper.Max(rect.getHeight() / 4, 1));
      }
    }
  }

  /**
   * Walks the queued regions with a cursor made of a region index plus row and column offsets. It
   * cuts each region into tiles of stepY rows or, in row mode, into single rows of stepX columns.
   * Step sizes are not reset between regions, so a reduction made for one region carries over to
   * every later one.
   */
  private static class TileScheduler {
    private final Rectangle2[] tiles;

    /**
     * Set once refineTile has run its search; while it stays set, the next refineTile only steps
     * down through useSingleStep.
     */
    private boolean finished;
    /**
     * When set, tiles are one row high and advance moves along the row by stepX columns.
     */
    private boolean rowMode;
    /**
     * Set when the tile cannot shrink further; adjustStep then throws.
     */
    private boolean atomic;
    private int stepY;
    private int stepX;
    private int tileIndex;
    private int offsetY;
    private int offsetX;

    public TileScheduler(Collection3<Rectangle2> tiles) {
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
      Rectangle2 region = tiles[tileIndex];
      // Tile size is clipped to what remains of the region; for example, a region 10 wide with
      // offsetX 8 and stepX 4 gives width 2. This must not be called once isDone is true, because
      // tileIndex then lies past the end of the array.
      Rectangle2 rect = new Rectangle2(region.getLeft() + offsetX, region.getTop() + offsetY, MathHelper.Min(region.getWidth() - offsetX, stepX), MathHelper.Min(region.getHeight() - offsetY, stepY));
      if (rect.getWidth() <= 0 || rect.getHeight() <= 0)
        throw new IllegalArgumentException("Rectangle has wrong width or height: " + rect);
      return rect;
    }

    /**
     * Example: a 10x3 region with stepY 2 yields rows 0-1, then row 2, then moves on to the next
     * region. In row mode with stepX 4, each row yields columns 0-3, 4-7 and 8-9.
     */
    public final void advance() {
      if (isDone())
        return;
      Rectangle2 region = tiles[tileIndex];
      if (rowMode) {
        offsetX += stepX;
        if (offsetX >= region.getWidth()) {
          offsetY++;
          offsetX = 0;
          if (offsetY >= region.getHeight()) {
            tileIndex++;
            offsetY = 0;
          }
        }
      } else {
        offsetY += stepY;
        offsetX = 0;
        if (offsetY >= region.getHeight()) {
          tileIndex++;
          offsetY = 0;
        }
      }
    }

    public final void useSingleStep() {
      adjustStep(1);
    }

    /**
     * Outside row mode, newStepY replaces stepY, and row mode starts only when it is 1. In row
     * mode the argument is ignored and stepX is halved, for example 8, 4, 2, 1; atomic then makes
     * the next call throw. refineTile can also leave stepX at 1 without setting atomic, so halving
     * to 0 is checked as well.
     */
    public final void adjustStep(int newStepY) {
      if (atomic) {
        throw new OutOfMemoryException();
      }
      if (!rowMode) {
        rowMode = newStepY == 1;
        stepY = newStepY;
      } else {
        stepX /= 2;
        if (stepX == 0) {
          throw new OutOfMemoryException();
        }
        if (stepX == 1) {
          atomic = true;
        }
      }
    }

    public final void shrinkForError(int divisor) {
      // divisor must be non-zero; for example, a tile 100 rows high with divisor 3 asks for 33
      // rows.
      adjustStep(MathHelper.Max(1, currentTile().getHeight() / divisor));
    }

    // Halves the tile height first, then the width, until the memory estimate fits
    public final void refineTile(RenderContext5 renderContext) {
      // A second shortfall after a search, with no clearFinished in between, falls back to one row
      // or half the width.
      if (finished) {
        useSingleStep();
        return;
      }
      Rectangle2 rect = currentTile();
      long rowEstimateCost = renderContext.estimateRowCost(rect);
      long pixelCost = renderContext.pixelCost();
      // newStepY and newStepX are trial sizes; stepY and stepX change only when a trial fits.
      // Example: 64 rows at a row cost of 1000 tries 32 rows (32000), then 16 rows, and so on.
      int newStepY = rect.getHeight();
      int newStepX = rect.getWidth();
      boolean tileReduced;
      do {
        tileReduced = false;

        boolean enoughMemory;
        if (newStepY > 1) {
          newStepY /= 2;
          long rowsRequiredCapacity = rowEstimateCost * newStepY;
          long buffer2Capacity = (renderContext.getSink()).available(renderContext);
          if (buffer2Capacity > 0) {
            if (buffer2Capacity < rowsRequiredCapacity) {
              enoughMemory = false;
            } else {
              enoughMemory = AllocatorFactory.getSharedAllocator(memoryLimit)
                  .tryAllocate(rowsRequiredCapacity);
            }
          } else {
            enoughMemory = AllocatorFactory.getSharedAllocator(memoryLimit)
                .tryAllocate(rowsRequiredCapacity);
          }
          if (enoughMemory) {
            stepY = newStepY;
            tileReduced = true;
          }
        } else {
          // Once the height is down to 1, the scheduler switches to single rows before trying
          // narrower widths.
          if (!rowMode) {
            stepY = 1;
            rowMode = true;
          }
          // A width of 1 cannot shrink, so the tile is marked atomic and accepted as it is.
          if (newStepX <= 1) {
            atomic = true;
            tileReduced = true;
          } else {
            newStepX = newStepX / 2;
            long pixelsRequiredCapacity = pixelCost * newStepX;
            // For widths the allocator is asked first, and the sink capacity, when positive, is
            // checked afterwards.
            enoughMemory = AllocatorFactory.getSharedAllocator(memoryLimit)
                .tryAllocate(pixelsRequiredCapacity);
            if (enoughMemory) {
              long buffer2Capacity = (renderContext.getSink())
                  .available(renderContext);
              if (buffer2Capacity > 0)
                enoughMemory = buffer2Capacity >= pixelsRequiredCapacity;
            }
            if (enoughMemory) {
              stepX = newStepX;
              tileReduced = true;
            }
          }
        }
      } while (!tileReduced && (newStepY > 1 || newStepX > 1));
      // finished is set even when no trial fit, for example when the height dropped from 2 to 1 at
      // width 1; the next shortfall then goes through useSingleStep.
      finished = true;
    }

    public final void clearFinished() {
      finished = false;
    }

    private void initState() {
      finished = false;
      rowMode = false;
      atomic = false;
      stepY = stepX = 0;
      // Starting steps are the largest height and width among all regions, so each region's first
      // tile is the whole region. atomic starts true only when that size is at most one pixel,
      // computed in long so the product cannot overflow.
      for (Rectangle2 region : tiles) {
        if (region.getHeight() > stepY)
          stepY = region.getHeight();
        if (region.getWidth() > stepX)
          stepX = region.getWidth();
      }
      atomic = (long) stepX * stepY <= 1;
      tileIndex = offsetY = offsetX = 0;
    }
  }
}
