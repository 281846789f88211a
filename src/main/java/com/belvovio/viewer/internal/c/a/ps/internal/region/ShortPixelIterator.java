/*
 * Gathers a stream of short pixel runs, laid out in rows as wide as the target bounds, into tiles
 * of the source rectangle and returns each filled tile as one handle. hasNext() loads the first
 * chunk and sizes the first tile from the memory budget. It then feeds chunks into the tile
 * through TileBuffer.writeRun() until the cursor passes the tile's bottom, publishes the tile and
 * sets up the next one below it. The cursor, the current chunk and the read offset into it persist
 * between calls, so a chunk spanning two tiles is picked up where the last call stopped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.core.render.ps.internal.memory.Allocation;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.core.render.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.core.render.ps.system.collections.generic.IGenericIterator;

import java.util.Arrays;

public class ShortPixelIterator implements IGenericArray<ArrayHandle<Short>>, IGenericIterator {
    private final Rectangle2 sourceRect = new Rectangle2();
    private final Rectangle2 targetRect = new Rectangle2();
    private final IGenericIterator<ArrayHandle<Short>> source;
    private final MemoryScope memoryBudget;
    /**
     * Next pixel to be written, in target bounds coordinates; it starts at the source's top-left,
     * and reaching endPoint ends iteration.
     */
    private final Point2 cursor = new Point2();
    private ArrayHandle<Short> current;
    private TileBuffer tile;
    private ArrayHandle<Short> chunk;
    /**
     * Absolute index into chunk.array of the next unread element.
     */
    private int chunkOffset;
    /**
     * Left edge of the row just below the source; the cursor is set here when all rows are written
     * or the source runs dry.
     */
    private final Point2 endPoint;

    public ShortPixelIterator(Rectangle2 sourceBounds, Rectangle2 targetBounds,
                              IGenericIterator<ArrayHandle<Short>> source,
                              MemoryScope budget) {
        sourceBounds.copyTo(sourceRect);
        targetBounds.copyTo(targetRect);
        this.source = source;
        memoryBudget = budget;
        sourceRect.toPoint().copyTo(cursor);
        endPoint = new Point2(sourceRect.getLeft(), sourceRect.getBottom());
    }

    public final ArrayHandle<Short> getCurrent() {
        return current;
    }

    @Override
    public final IGenericIterator<ArrayHandle<Short>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        if (Point2.isEqual(cursor, endPoint))
            return false;

        if (chunk == null) {
            if (!source.hasNext())
                return false;
            chunk = source.next();
            chunkOffset = (int) chunk.offset;
            // The first tile is sized here once; later tiles keep its width and its height except
            // for a shorter last tile.
            tile = createTile();
        }

        // Feed source chunks into the tile until it is filled
        while (true) {
            // Single-element array so writeRun() can move the read offset forward.
            int[] pos = new int[]{chunkOffset};
            tile.writeRun(cursor, (short[]) chunk.array, pos,
                    (int) (chunk.length - (pos[0] - chunk.offset))).copyTo(cursor);
            chunkOffset = pos[0];

            // A cursor at or past the tile's bottom means every tile row has been written.
            if (cursor.getY() >= tile.getRect().getBottom())
                break;

            // When the source runs out before the tile fills, the partly written tile is not
            // returned and the cursor moves to the end so later calls return false.
            if (!source.hasNext()) {
                endPoint.copyTo(cursor);
                return false;
            }
            chunk = source.next();
            chunkOffset = (int) chunk.offset;
        }

        // The handle wraps the tile's own array, and the next tile reuses that array unless it is
        // shorter, so the returned pixels are overwritten by the next hasNext().
        current = new ArrayHandle<>(tile.getData(), tile.getRect().copy());

        // Prepare the next tile below the filled one, reusing its buffer
        if (tile.getRect().getBottom() < endPoint.getY()) {
            Rectangle2 r = tile.getRect();
            // Source height 100 and a 30-row tile give tiles at 0, 30 and 60, then a 10-row tile
            // whose data is cut to 10 rows' worth.
            int rows = MathUtils.min(r.getHeight(),
                    endPoint.getY() - r.getBottom());
            r = tile.getRect();
            short[] data = tile.getData();
            if (rows < r.getHeight()) {
                // Trimming gives a new, smaller array holding the first rows of the old one.
                data = Arrays.copyOf(data, rows * r.getWidth());
            }
            tile = new TileBuffer(
                    new Rectangle2(r.getX(), r.getY() + r.getHeight(), r.getWidth(), rows),
                    targetRect, data);
        }
        return true;
    }

    @Override
    public final void reset() {
        sourceRect.toPoint().copyTo(cursor);
        current = null;
        chunk = null;
        tile = null;
        chunkOffset = 0;
        source.reset();
    }

    @Override
    public final void dispose() {
        // Hands the budget share back before the upstream iterator is disposed.
        memoryBudget.releaseProcessor(this);
        source.dispose();
    }

    private TileBuffer createTile() {
        Allocation buffer;
        if (memoryBudget.isLimited()) {
            // Two bytes per short pixel
            long totalPixels = memoryBudget.bytesForProcessor(this)
                    / sourceRect.getWidth() / 2;
            // A share smaller than one row, such as 1000 bytes at width 800, cannot hold any tile.
            if (totalPixels == 0) {
                throw new OutOfMemoryException();
            }
            int height = (int) MathUtils.min(totalPixels, sourceRect.getHeight());
            int size = sourceRect.getWidth();
            buffer = ArrayAllocator.getInstance(0).allocate(Short.TYPE, size, height);
        } else {
            // Without a limit the single tile covers the whole source.
            buffer = ArrayAllocator.getInstance(0).allocate(Short.TYPE,
                    sourceRect.getWidth(), sourceRect.getHeight());
        }
        // The tile's size is read back from the allocation rather than from the requested values.
        return new TileBuffer(
                new Rectangle2(sourceRect.toPoint(),
                        new Size2(buffer.getWidth(), buffer.getHeight())),
                targetRect, (short[]) buffer.getArray());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }

    private static class TileBuffer {
        /**
         * Bounds give the row stride of the incoming runs; rect is the part of them that this tile
         * stores.
         */
        private final Rectangle2 rect = new Rectangle2();
        private final Rectangle2 bounds = new Rectangle2();
        private final short[] data;

        public TileBuffer(Rectangle2 rect, Rectangle2 bounds, short[] data) {
            rect.copyTo(this.rect);
            bounds.copyTo(this.bounds);
            this.data = data;
        }

        public final Rectangle2 getRect() {
            return rect;
        }

        public final short[] getData() {
            return data;
        }

        /**
         * Copies up to maxBytes elements of a run starting at point into the tile and moves
         * bytesPos[0] past every element taken, skipped ones included. It returns the run's end
         * when none of it lands in the tile, otherwise the point after the last element taken.
         */
        public final Point2 writeRun(Point2 point, short[] source, int[] bytesPos, int maxBytes) {
            // Where the cursor ends if the whole run is consumed; returned on the early exits.
            Point2 runEnd = positionAt(point.copy(), maxBytes).copy();
            // Skip the part of the run that lies above the tile
            Point2 end = new Point2(rect.getX(),
                    MathUtils.max(point.getY(), rect.getY()));
            int pixels = distanceBetween(point.copy(), end.copy());
            if (pixels > 0) {
                bytesPos[0] += pixels;
                maxBytes -= pixels;
                if (maxBytes <= 0)
                    return runEnd;
                end.copyTo(point);
            }
            // Elements from point up to the tile's last pixel, counted in bounds order.
            int remaining = distanceBetween(point.copy(),
                    new Point2(rect.getRight(), rect.getBottom() - 1));
            if (remaining <= 0)
                return runEnd;
            Point2 result;

            if (rect.getWidth() == bounds.getWidth()) {
                pixels = MathUtils.min(maxBytes, remaining);
                // With matching widths the tile rows are contiguous in the run, so one copy
                // suffices.
                System.arraycopy(source, bytesPos[0], data, indexOf(point.copy()), pixels);
                bytesPos[0] += pixels;
                result = positionAt(point.copy(), pixels);
            } else {
                // Rows of the tile and of the bounds differ in width, so copy row by row
                int writeOffset = indexOf(point.copy());
                int step = bounds.getWidth();
                pixels = 0;
                int writeStep = rect.getWidth();
                int x = point.getX();
                // Each pass copies what the run holds of one tile row, then steps the source to the
                // tile's left edge on the next row. The final step is capped at what was left in
                // the run.
                for (; maxBytes > 0 && remaining > 0; x = rect.getX()) {
                    // With bounds width 10, a tile at x 0 of width 4 and x 2, the first pass
                    // writes 2 pixels but advances the source 8, landing on x 0 of the next row;
                    // later passes write 4 and advance 10.
                    int rowStep = step - (x - rect.getX());
                    int bytesToWrite = MathUtils.min(maxBytes, rowStep);
                    int part = MathUtils.min(MathUtils.min(writeStep - (x - rect.getX()), maxBytes), remaining);
                    System.arraycopy(source, bytesPos[0], data, writeOffset, part);
                    pixels += bytesToWrite;
                    bytesPos[0] += bytesToWrite;
                    writeOffset += part;
                    maxBytes -= rowStep;
                    remaining -= rowStep;
                }
                result = positionAt(point.copy(), pixels);
            }
            return result;
        }

        private Point2 positionAt(Point2 point, int offset) {
            // Adds offset to the point's column and wraps at the bounds width, then moves a
            // position past the tile's right edge to the tile's left on the next row. With bounds
            // left 0, width 10 and a tile right edge of 4, point (2,5) plus 13 gives index 15,
            // i.e. (5,6), which becomes (tile left, 7).
            int index = point.getX() - bounds.getLeft() + offset;
            Point2 result = new Point2(
                    bounds.getLeft() + (index % bounds.getWidth()),
                    point.getY() + index / bounds.getWidth());

            if (result.getX() >= rect.getRight())
                result = new Point2(
                        rect.getLeft(), result.getY() + 1);

            return result;
        }

        private int indexOf(Point2 point) {
            // Row-major index into data, using the tile's width as stride.
            return (point.getY() - rect.getTop()) * rect.getWidth()
                    + point.getX() - rect.getLeft();
        }

        private int indexInBounds(Point2 point) {
            // Row-major index in the bounds' stream; distanceBetween() subtracts two of these to
            // count the run elements between points.
            return (point.getY() - bounds.getTop()) * bounds.getWidth()
                    + point.getX() - bounds.getLeft();

        }

        private int distanceBetween(Point2 start, Point2 end) {
            return indexInBounds(end.copy()) - indexInBounds(start.copy());
        }
    }
}
