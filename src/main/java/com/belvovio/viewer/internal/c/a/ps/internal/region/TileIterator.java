/*
 * Reassembles a rectangular region from a stream of plain array chunks into tile buffers,
 * producing one filled tile per hasNext call. Chunks are read as a raster in tileBounds row order,
 * and Tile2.fillRow copies the part of each chunk that lies inside the tile, skips cells outside
 * it and moves the shared cursor forward. hasNext does all the work: it pulls chunks until the
 * cursor passes the tile bottom, publishes the tile in current and prepares the tile below, while
 * next only returns current. createTile sizes the first tile from the MemoryScope budget, and
 * dispose gives that budget back and disposes the source.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocationResult;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeId;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

import java.util.Arrays;

public class TileIterator<T> implements IGenericArray<ArrayHandle<T>>, IGenericIterator {

    /**
     * A tile covering bounds within the wider tileBounds raster; buffer holds its cells in row
     * order, bounds width per row.
     */
    private static class Tile2<T> {

        public Tile2(Rectangle2 region, Rectangle2 outter, T[] buffer) {
            region.copyTo(this.bounds);
            outter.copyTo(this.tileBounds);
            this.buffer = buffer;
        }
        private final Rectangle2 bounds = new Rectangle2();
        private final Rectangle2 tileBounds = new Rectangle2();
        private final T[] buffer;

        public final Rectangle2 getBounds() {
            return this.bounds;
        }

        public final T[] getBuffer() {
            return this.buffer;
        }

        public final Point2 fillRow(Point2 point, T[] array, int[] index, int count) {
            // result is where the cursor lands if the whole chunk is consumed; it is returned when
            // the chunk runs out before reaching the tile or the tile is already behind the
            // cursor.
            Point2 result = locate(point, count);
            Point2 aligned = new Point2(this.bounds.getX(), MathUtils.max(point.getY(), this.bounds.getY()));

            // aligned is the first cell of the tile's first row, or the tile's left edge on the
            // cursor's row once the cursor is inside; end2start is positive only when the cursor
            // lies before that cell, and that many source elements are skipped.
            int end2start = distance(point, aligned);
            if (end2start > 0) {
                index[0] += end2start;
                count -= end2start;
                if (count <= 0) {
                    return result;
                }

                aligned.copyTo(point);
            }

            // row2bottom is the raster distance from the cursor to the cell just right of the
            // tile's last row; zero or less means the cursor is already past the tile and nothing
            // is copied.
            int row2bottom = distance(point, new Point2(this.bounds.getRight(), this.bounds.getBottom() - 1));
            if (row2bottom <= 0) {
                return result;
            }

            // When the tile is as wide as the raster, its rows are contiguous in the source, so
            // one copy covers the whole remaining run.
            if (this.bounds.getWidth() == this.tileBounds.getWidth()) {
                int ln = MathUtils.min(count, row2bottom);
                Array2.copy(array, index[0], this.buffer, indexOf(point), ln);
                index[0] += ln;
                return locate(point, ln);
            }

            int i = 0;
            int j = indexOf(point);
            int s = this.tileBounds.getWidth();
            int s1 = this.bounds.getWidth();

            int x = point.getX();
            // Each pass copies what the chunk holds of one tile row, then steps the source to the
            // tile's left edge on the next row. The final step is capped at what was left in the
            // chunk.
            while (count > 0 && row2bottom > 0) {
                int part = MathUtils.min(MathUtils.min(s1 - (x - this.bounds.getX()), count), row2bottom);
                int step = s - (x - this.bounds.getX());
                Array2.copy(array, index[0], this.buffer, j, part);
                i += MathUtils.min(count, step);
                index[0] += MathUtils.min(count, step);
                j += part;
                count -= step;
                row2bottom -= step;
                x = this.bounds.getX();
            }

            return locate(point, i);
        }

        /**
         * Advances start by length cells of the tileBounds raster, then wraps to the tile's left
         * edge on the next row if that lands at or past the tile's right edge. Example: raster
         * left 0 width 10, tile right edge 8 and left edge 2, start (5, 3), length 4: absolute 9
         * gives (9, 3), which is past 8, so the result is (2, 4).
         */
        private Point2 locate(Point2 start, int length) {
            int absolute = start.getX() - this.tileBounds.getLeft() + length;
            Point2 result = new Point2(this.tileBounds.getLeft() + absolute % this.tileBounds.getWidth(), start.getY() + absolute / this.tileBounds.getWidth());

            if (result.getX() >= this.bounds.getRight()) {
                result = new Point2(this.bounds.getLeft(), result.getY() + 1);
            }

            return result;
        }

        /**
         * Offset in the tile buffer, whose rows are bounds width long: point (4, 2) in a tile at
         * (2, 1) of width 6 maps to 1 * 6 + 2 = 8.
         */
        private int indexOf(Point2 point) {
            return (point.getY() - this.bounds.getTop()) * this.bounds.getWidth() + point.getX() - this.bounds.getLeft();
        }

        /**
         * Same formula over the tileBounds raster, which is how chunk elements are laid out.
         */
        private int localIndexOf(Point2 point) {
            return (point.getY() - this.tileBounds.getTop()) * this.tileBounds.getWidth() + point.getX() - this.tileBounds.getLeft();
        }

        private int distance(Point2 start, Point2 end) {
            return localIndexOf(end) - localIndexOf(start);
        }
    }
    private final Rectangle2 bounds = new Rectangle2();
    private final Rectangle2 tileBounds = new Rectangle2();
    private final IGenericIterator<ArrayHandle<T>> source;
    private final MemoryScope allocator;
    /**
     * The cursor value that marks the region as finished: the left edge, one row below the bottom.
     */
    private final Point2 limit;
    /**
     * Next raster position to fill; fillRow moves it forward.
     */
    private final Point2 cursor = new Point2();
    private ArrayHandle<T> current;
    private Tile2<T> tile;
    private ArrayHandle<T> currentChunk;
    /**
     * Read position in currentChunk.array, starting at the chunk's offset.
     */
    private int chunkIndex;
    Class elementType;

    /// <summary>
    /// Creates new instance of Tile iterator
    /// </summary>
    /// <param name="elementType">Tile array inner type</param>
    /// <param name="bounds">Rectange of iteration space</param>
    /// <param name="outer">Tile bounds</param>
    /// <param name="source">Iterator for underlying plain arrays</param>
    /// <param name="allocator">Memory scope for allocations</param>
    public TileIterator(Class elementType, Rectangle2 bounds, Rectangle2 outer, IGenericIterator<ArrayHandle<T>> source, MemoryScope allocator) {
        this.elementType = elementType;

        bounds.copyTo(this.bounds);
        outer.copyTo(this.tileBounds);
        this.source = source;
        this.allocator = allocator;
        this.bounds.toPoint().copyTo(this.cursor);
        this.limit = new Point2(this.bounds.getLeft(), this.bounds.getBottom());
    }

    public final ArrayHandle<T> getCurrent() {
        return current;
    }

    @Override
    public final IGenericIterator<ArrayHandle<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // The cursor reaches limit when the region is finished or when the source ran out
        // mid-tile.
        if (Point2.isEqual(this.cursor, this.limit)) {
            return false;
        }

        // First call after construction or reset: take the first chunk and allocate the tile.
        if (this.currentChunk == null) {
            if (!this.source.hasNext()) {
                return false;
            }

            this.currentChunk = this.source.next();
            this.chunkIndex = (int) this.currentChunk.offset;
            this.tile = createTile();
        }

        while (true) {
            // One-element array so fillRow can hand back how far it advanced in the chunk.
            int[] index = new int[]{this.chunkIndex};
            // The last argument is what remains of the chunk: offset 10, length 100 and chunkIndex
            // 40 leave 70 elements.
            this.tile.fillRow(this.cursor, this.currentChunk.array, index, (int) (this.currentChunk.length - (index[0] - this.currentChunk.offset))).copyTo(this.cursor);
            this.chunkIndex = index[0];

            if (this.cursor.getY() >= this.tile.getBounds().getBottom()) {
                break;
            }

            // The chunk is used up but the tile is not full; with no more data the cursor jumps to
            // limit, so later calls also return false.
            if (!this.source.hasNext()) {
                this.limit.copyTo(this.cursor);
                return false;
            }

            this.currentChunk = this.source.next();
            this.chunkIndex = (int) this.currentChunk.offset;
        }

        this.current = new ArrayHandle<>(this.tile.getBuffer(), this.tile.getBounds());
        // Rows remain below this tile, so the next tile sits directly under it with height dy. For
        // a region from y 0 to 60 with 25-row tiles: rows 0-24, then 25-49 in the same array, then
        // dy = 10, so the array is cut to 10 rows for 50-59.
        if (this.tile.getBounds().getBottom() < this.limit.getY()) {
            int dy = MathUtils.min(this.tile.getBounds().getHeight(), this.limit.getY() - this.tile.getBounds().getBottom());
            T[] temp = this.tile.getBuffer();
            if (dy < this.tile.getBounds().getHeight()) {
                temp = Arrays.copyOf(temp, dy * this.tile.getBounds().getWidth());
            }

            this.tile = new Tile2<>(new Rectangle2(this.tile.getBounds().getX(), this.tile.getBounds().getY() + this.tile.getBounds().getHeight(), this.tile.getBounds().getWidth(), dy), this.tileBounds, temp);
        }

        return true;
    }

    @Override
    public final void reset() {
        // Returns to the region's top-left and drops chunk and tile, so the next hasNext starts a
        // fresh source pass with a new allocation.
        this.bounds.toPoint().copyTo(this.cursor);
        this.current = null;
        this.currentChunk = null;
        this.tile = null;
        this.chunkIndex = 0;
        this.source.reset();
    }

    @Override
    public final void dispose() {
        // Gives back the allocation budget held for this processor before disposing the source.
        this.allocator.releaseProcessor(this);
        this.source.dispose();
    }

    private Tile2<T> createTile() {
        AllocationResult allocation;
        if (this.allocator.isLimited()) {
            // Rows that fit the budget are bytes / width / element size: 10000 bytes, width 100
            // and 4-byte elements give 25 rows. Zero means not even one row fits.
            long available = this.allocator.bytesForProcessor(this) / (this.bounds.getWidth()) / (TypeId.getTypeSize(elementType));
            if (available == 0) {
                throw new OutOfMemoryException();
            }

            int h = (int) MathUtils.min(available, this.bounds.getHeight());
            int w = this.bounds.getWidth();
            allocation = ArrayAllocator.getInstance(0).allocate(elementType, w, h);
        } else {
            allocation = ArrayAllocator.getInstance(0).allocate(elementType, this.bounds.getWidth(), this.bounds.getHeight());
        }

        // The tile starts at the region's top-left with the size the allocator actually returned.
        return new Tile2<>(new Rectangle2(this.bounds.toPoint(), new Size2(allocation.getWidth(), allocation.getHeight())), this.tileBounds, (T[]) allocation.getArray());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not advance; returns the tile built by the last hasNext, or null before the first call
     * and after reset.
     */
    @Override
    public Object next() {
        return getCurrent();
    }
}
