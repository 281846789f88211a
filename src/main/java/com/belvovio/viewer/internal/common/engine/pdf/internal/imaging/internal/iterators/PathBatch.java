/*
 * Turns a stream of short-valued chunks into tiles: the chunks continue one raster laid out row by
 * row across clip, and the part of it inside bounds is gathered into tiles of whole bounds rows.
 * hasNext feeds chunks into the current Tile until position, a point in clip coordinates, reaches
 * the tile's bottom edge, then publishes that tile as current and prepares the next tile directly
 * below it. Tile height comes from the memory manager when memory is limited. Calls go hasNext
 * then next, and reset rewinds this and the source together.
 */
package com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.listener.ArrayHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.common.engine.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.common.engine.pdf.internal.collections.Enumerator;
import com.belvovio.viewer.internal.common.engine.pdf.internal.collections.ReadOnlyList;

import java.util.Arrays;

public class PathBatch implements Enumerator, ReadOnlyList<ArraySegment<Short> > {
    private final Rectangle2 bounds = new Rectangle2();
    private final Rectangle2 clip = new Rectangle2();
    private final Enumerator< ArraySegment<Short> > source;
    private final MemoryManager memory;
    /**
     * Bottom-left point just below bounds; position equal to it means every row has been produced.
     */
    private final Point2 end;
    /**
     * Next point to be filled, in clip coordinates; it starts at the top-left of bounds and only
     * moves forward until reset.
     */
    private final Point2 position = new Point2();
    private ArraySegment<Short> current;
    private Tile tile;
    /**
     * Segment being read, with offset as the index of its next unread element; both persist across
     * hasNext calls so a chunk that spans two tiles resumes where the last tile stopped.
     */
    private ArraySegment<Short> segment;
    private int offset;

    public PathBatch(Rectangle2 bounds, Rectangle2 clip, Enumerator< ArraySegment<Short> > source, MemoryManager memory) {
        bounds.CloneTo(this.bounds);
        clip.CloneTo(this.clip);
        this.source = source;
        this.memory = memory;

        this.bounds.getLocation().CloneTo(position);

        end = new Point2(this.bounds.getLeft(), this.bounds.getBottom());
    }

    public final ArraySegment<Short> getCurrent() {
        return current;
    }

    @Override
    public final Enumerator<ArraySegment<Short> > iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        if (Point2.op_Equality(position, end)) {
            return false;
        }

        if (segment == null) {
            // An empty source yields nothing, and no tile is allocated.
            if (!source.hasNext()) {
                return false;
            }

            segment = source.next();
            offset = (int) segment.offset;

            // The first tile is allocated only once the source is known to have data.
            tile = createTile();
        }

        // Feed source segments into the tile until it is filled up to its bottom edge.
        while (true) {
            int[] tempRef_offset = new int[]{offset};
            // The count passed is what is left of the segment from offset: with segment offset
            // 100, length 50 and offset now 130, it is 20. fill returns the point after what it
            // consumed, which becomes position, and moves offset through the one-element array.
            tile.fill(position, (short[]) segment.array, tempRef_offset, (int) (segment.length - (tempRef_offset[0] - segment.offset))).CloneTo(position);

            offset = tempRef_offset[0];

            if (position.getY() >= tile.getBounds().getBottom()) {
                break;
            }

            if (source.hasNext()) {
                segment = source.next();
                offset = (int) segment.offset;
            } else {
                // If the source ends before the tile is full, the partial tile is dropped and
                // position is set to end, so later calls also return false.
                end.CloneTo(position);

                return false;
            }
        }

        // current shares the tile's pixel array, so its data stays valid only until the next
        // hasNext refills that array.
        this.current = new ArraySegment<Short>(tile.getPixels(), tile.getBounds().Clone());

        if (tile.getBounds().getBottom() < end.getY()) {
            // The next tile keeps the current height unless fewer rows remain: with end at y 100,
            // tile bottom at 80 and height 30, it gets 20 rows.
            int rows = MathHelper.min(tile.getBounds().getHeight(), end.getY() - tile.getBounds().getBottom());

            short[] pixels = tile.getPixels();

            if (rows < tile.getBounds().getHeight()) {
                // Only a shorter last tile gets a new, smaller array; otherwise the same array is
                // reused for the next tile.
                pixels = Arrays.copyOf(pixels, rows * tile.getBounds().getWidth());
            }

            // The new tile sits directly below the old one with the same x and width; when the old
            // tile already reached end, no new tile is made.
            tile = new Tile(new Rectangle2(tile.getBounds().getX(), tile.getBounds().getY() + tile.getBounds().getHeight(), tile.getBounds().getWidth(), rows), clip, pixels);
        }

        return true;
    }

    @Override
    public final void reset() {
        // Rewinding drops the tile, so the next hasNext allocates a fresh one and pulls the source
        // from its start.
        bounds.getLocation().CloneTo(position);
        tile = null;
        current = null;
        segment = null;
        offset = 0;

        source.reset();
    }

    @Override
    public final void dispose() {
        // Unregisters from the memory manager before disposing the source.
        memory.unregister(this);
        source.dispose();
    }

    // With a memory limit, only as many rows as fit into the available memory are allocated.
    private Tile createTile() {
        ArrayHandle handle;
        if (memory.isMemoryLimited()) {
            // Each short takes two bytes, so available bytes divided by width and by two gives the
            // rows that fit: 1,000,000 bytes over width 500 gives 1,000 rows, then capped at the
            // bounds height.
            long maxRows = memory.getAvailableMemory(this) / bounds.getWidth() / 2;

            if (maxRows == 0L) {
                // Not even one row of the bounds width fits, so no tile can be made.
                throw new OutOfMemoryException();
            }

            int rowCount = (int) MathHelper.min(maxRows, bounds.getHeight());
            int width = bounds.getWidth();
            handle = ArrayFactory.getAllocator(0).create(short.class, width, rowCount);
        } else {
            handle = ArrayFactory.getAllocator(0).create(short.class, bounds.getWidth(), bounds.getHeight());
        }

        // The tile starts at the bounds' top-left and takes its size from the allocated handle.
        return new Tile(new Rectangle2(bounds.getLocation(), new Size2(handle.getWidth(), handle.getHeight())), clip, (short[]) handle.getArray());
    }

    //region IEnumerator implementation
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the item that hasNext moved to and does not advance.
        return getCurrent();
    }
    //endregion



    //region Tile

    private static class Tile {
        private final Rectangle2 bounds = new Rectangle2();
        private final Rectangle2 clip = new Rectangle2();
        private final short[] pixels;

        public Tile(Rectangle2 bounds, Rectangle2 clip, short[] pixels) {
            bounds.CloneTo(this.bounds);
            clip.CloneTo(this.clip);
            this.pixels = pixels;
        }

        public final Rectangle2 getBounds() {
            return bounds;
        }

        public final short[] getPixels() {
            return pixels;
        }

        public final Point2 fill(Point2 point, short[] source, int[] index, int count) {
            // Point after the whole chunk if it were all consumed; returned whenever the chunk
            // runs out before reaching data this tile keeps.
            Point2 result = pointAt(point.Clone(), count).Clone();
            Point2 target = new Point2(bounds.getX(), MathHelper.max(point.getY(), bounds.getY()));

            // Raster data before the tile's left edge on the current row, or before its top row,
            // is skipped: with clip at the origin and width 10, a point at (8, 0) before a tile at
            // (2, 1) skips 4.
            int skip = distance(point.Clone(), target.Clone());
            if (skip > 0) {
                index[0] += skip;
                count -= skip;

                if (count <= 0) {
                    return result;
                }

                target.CloneTo(point);
            }

            // Raster elements from point to the right end of the tile's last row, counted across
            // clip width; zero or less means the point is already past the tile.
            int rows = distance(point.Clone(), new Point2(bounds.getRight(), bounds.getBottom() - 1));
            if (rows <= 0) {
                return result;
            }

            // When tile and clip rows are equally wide, the tile's part of the raster is one
            // contiguous run copied in a single call.
            if (bounds.getWidth() == clip.getWidth()) {
                int copied = MathHelper.min(count, rows);
                System.arraycopy(source, index[0], pixels, indexOf(point.Clone()), copied);

                index[0] += copied;

                return pointAt(point.Clone(), copied);
            } else {
                int skipped = 0;

                int dst = indexOf(point.Clone());
                int clipWidth = clip.getWidth();
                int tileWidth = bounds.getWidth();

                int x = point.getX();
                // Each pass copies what the chunk holds of one tile row, then steps the source to
                // the tile's left edge on the next row. The final step is capped at what was left
                // in the chunk.
                while (count > 0 && rows > 0) {
                    // With clip width 10, a tile at x 2 of width 4, a point at x 2 and 25
                    // elements, each pass copies 4 pixels and moves the source 10, so three passes
                    // consume all 25 and copy 12 pixels.
                    int part = MathHelper.min(MathHelper.min(tileWidth - (x - bounds.getX()), count), rows);
                    int step = clipWidth - (x - bounds.getX());
                    System.arraycopy(source, index[0], pixels, dst, part);
                    skipped += MathHelper.min(count, step);
                    index[0] += MathHelper.min(count, step);
                    dst += part;
                    count -= step;
                    rows -= step;
                    x = bounds.getX();
                }

                // In that example, with clip left 0, this gives (7, y+2), which lies past the
                // tile's right edge 6 and so becomes (2, y+3).
                return pointAt(point.Clone(), skipped);
            }
        }

        private Point2 pointAt(Point2 point, int count) {
            // Adds count to the point's offset within its clip row and splits the sum by clip
            // width into column and extra rows; a column at or past the tile's right edge moves to
            // the tile's left edge on the next row.
            int index = point.getX() - clip.getLeft() + count;
            Point2 result = new Point2(clip.getLeft() + index % clip.getWidth(), point.getY() + index / clip.getWidth());

            if (result.getX() >= bounds.getRight()) {
                result = new Point2(bounds.getLeft(), result.getY() + 1);
            }

            return result;
        }

        private int indexOf(Point2 point) {
            // Index in the tile's pixel array, rows of tile width counted from the tile's
            // top-left.
            return (point.getY() - bounds.getTop()) * bounds.getWidth() + point.getX() - bounds.getLeft();
        }

        private int clipIndexOf(Point2 point) {
            // Index in the incoming raster, rows of clip width counted from the clip's top-left.
            return (point.getY() - clip.getTop()) * clip.getWidth() + point.getX() - clip.getLeft();
        }

        private int distance(Point2 point1, Point2 point2) {
            // Raster elements from point1 to point2, negative when point2 comes first.
            return clipIndexOf(point2.Clone()) - clipIndexOf(point1.Clone());
        }
    }
    //endregion
}
