/*
 * Receives pixel blocks through writePixels for a fixed target region, wraps them in ColorMapState
 * cells passed to the subclass's createCell, and writes them back into the source raster unless
 * isStreaming is true. By default each block becomes its own cell and is written as it arrives.
 * When isFullRedraw returns true, partial blocks instead go through fillFromCache into tileCache,
 * a buffer spanning the whole region. The block reaching the region's bottom-right corner then
 * triggers one cell stream and a write-back from that buffer, after which the buffer is released.
 * onTilesReset is called whenever a block reaching that corner is handled.
 */
package com.belvovio.viewer.internal.raster.tiles;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorMapState;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.libs.engine.imaging.core.lifecycle.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.EnumerableFactory;

import java.util.Iterator;

public abstract class AbstractTileRenderer extends ResourceBase implements PixelSink {

    private final RasterImageBase source;
    /**
     * Set from the constructor's region via copyTo; later blocks are compared with it and located
     * inside tileCache by its edges.
     */
    private final Rectangle2 lastRegion;

    /**
     * Null outside a full-redraw pass. It is read on the first partial block and disposed and
     * cleared after the bottom-right block, so the next pass reads the region afresh from the
     * source's colour state.
     */
    private IntBufferView tileCache;

    protected AbstractTileRenderer(final RasterImageBase raster, final Rectangle2 region) {
        lastRegion = new Rectangle2();
        source = raster;
        region.copyTo(lastRegion);
    }

    protected final RasterImageBase getSource() {
        return source;
    }

    protected boolean isFullRedraw() {
        return false;
    }

    protected boolean isStreaming() {
        return false;
    }

    // PixelSink implementation

    @Override
    public final void writePixels(final Rectangle2 region, final int[] pixels, final Point2 p, final Point2 s) {
        // True when the block shares right and bottom edges with the target region, which ends a
        // pass; a block spanning x 50..100, y 80..100 of a 0..100 square qualifies.
        final boolean isCompleteRow = region.getRight() == lastRegion.getRight() && region.getBottom()
            == lastRegion.getBottom();
        // The whole region in one block, or any block when isFullRedraw is false, is emitted
        // directly; only partial blocks of a full-redraw subclass take the buffered path.
        if (Rectangle2.areEqual(region, lastRegion) || !isFullRedraw()) {
            // The one-item cell list for this block is built inside the function, so it is made
            // only when the function is invoked.
            createCell(new Functions.Function0() {
                public ChunkIterable<ColorMapState> createCells() {
                    ItemList<ColorMapState> cells = new ItemList<ColorMapState>();
                    ColorMapState cell = new ColorMapState();
                    cell.setValues(pixels);
                    cell.attachState(region);
                    cells.addItem(cell);
                    return cells;
                }

                @Override
                public Object get() {
                    return createCells();
                }
            });
            if (isCompleteRow) {
                onTilesReset();
            }
            if (!isStreaming()) {
                source.writeRegion(region, pixels);
            }
        } else {
            fillFromCache(region, pixels);
            if (isCompleteRow) {
                createCell(new Functions.Function0() {
                    public ChunkIterable<ColorMapState> createCells() {
                        return buildCellStream();
                    }

                    @Override
                    public Object get() {
                        return createCells();
                    }
                });
                onTilesReset();
                if (!isStreaming()) {
                    // readAll returns the buffer as segments, each written to its own bounds; the
                    // finally block disposes the iterator when it is Disposable, even if a write
                    // throws.
                    Iterator<ArraySegment<Integer>> itr = tileCache.readAll(true).iterator();
                    try {
                        while (itr.hasNext()) {
                            ArraySegment<Integer> segment = itr.next();
                            source.writeRegion(segment.bounds, segment.getInts());
                        }
                    } finally {
                        if (TypeHelper.isInstance(itr, Disposable.class)) {
                            ((Disposable) itr).dispose();
                        }
                    }
                }
                tileCache.dispose();
                tileCache = null;
            }
        }
    }

    protected abstract void createCell(Functions.Function0<ChunkIterable<ColorMapState>> func0);

    protected void onTilesReset() {
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes a buffer left over when a full-redraw pass never received its bottom-right
        // block.
        if (tileCache != null) {
            tileCache.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * tileCache covers lastRegion row by row with stride lastWidth. A full-width block is one
     * contiguous run of width*height ints at (top - lastTop)*width: with lastTop 0, width 100, top
     * 20 and height 10 that is offset 2000 and 1000 ints. Otherwise row y maps to ((top + y -
     * lastTop) * lastWidth) + left, so left 30 and top 5 give 530, then 630.
     */
    private void fillFromCache(final Rectangle2 region, final int[] pixels) {
        if (tileCache == null) {
            tileCache = source.getColorState().readRegion(lastRegion, true);
        }
        final int height = region.getHeight();
        final int width = region.getWidth();
        final int top = region.getTop();
        final int lastTop = lastRegion.getTop();
        final int lastWidth = lastRegion.getWidth();
        if (region.getLeft() == lastRegion.getLeft() && width == lastWidth) {
            IntBufferView.copy(pixels, 0L, tileCache,
                (long) (top - lastTop) * width, (long) width * height);
        } else {
            final int left = region.getLeft() - lastRegion.getLeft();
            for (int y = 0; y < height; ++y) {
                IntBufferView.copy(pixels, (long) y * width, tileCache,
                    (long) ((top + y - lastTop) * lastWidth) + left, width);
            }
        }
    }

    /**
     * Reads the whole buffer, from 0 to longSize, as segments and maps each one to a ColorMapState
     * through cellMapper.
     */
    private ChunkIterable<ColorMapState> buildCellStream() {
        return EnumerableFactory.wrap(ColorMapState.class,
            tileCache.readRange(0L, tileCache.longSize(), false, false))
            .select(cellMapper
            );
    }

    private static ColorMapState newCell(final ArraySegment<Integer> segment) {
        return new ColorMapState(segment.getInts(), segment.bounds);
    }

    /**
     * A single shared adapter: process casts its argument to a segment and builds a cell from the
     * segment's ints and bounds via newCell.
     */
    private static final Functions.FunctionTask<ArraySegment<Integer>, ColorMapState> cellMapper
        = new Functions.FunctionTask() {
        public ColorMapState toCell(ArraySegment<Integer> arg) {
            return newCell(arg);
        }

        @Override
        public Object process(Object arg) {
            return toCell((ArraySegment<Integer>) arg);
        }
    };


}
