/*
 * Holds a source image's pixels for a clipped canvas in a tile-ordered int buffer, copying each
 * tile from the source on demand and mapping canvas coordinates to buffer indices. The constructor
 * clips the requested bounds to the image, fits a tile size, lays tiles out column by column with
 * each reserving a full tile area, and allocates the buffer; prepare then fills every tile once.
 * Subclasses read pixels through toLinearIndex, getValueAt and isValidIndex, and use the create
 * helpers for working arrays that fall back to buffered storage when the heap cannot hold a plain
 * array.
 */
package com.belvovio.viewer.internal.session;

import com.belvovio.viewer.internal.buffer.DoubleArrayAccess;
import com.belvovio.viewer.internal.core.imaging.ps.internal.access.PairOperands;
import com.belvovio.viewer.internal.core.imaging.ps.internal.access.PixelCopier;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.core.imaging.ps.internal.collections.DoubleArrayAccessor;
import com.belvovio.viewer.internal.core.imaging.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.core.imaging.ps.internal.collections.ItemCollection3;
import com.belvovio.viewer.internal.core.imaging.ps.internal.buffers.BufferCopy;
import com.belvovio.viewer.internal.core.imaging.ps.internal.mapping.TypeMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.ArrayBase;
import com.belvovio.viewer.internal.core.imaging.ps.internal.paged.BufferedIntArray;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.DoubleArray;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.ObjectArray;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.CeilDivision;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.TileRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.util.MemoryGuard;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.core.imaging.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;

public abstract class TiledBuffer extends DisposableResource {
    /**
     * Where one tile's pixels start in the buffer, its canvas rectangle after clipping, and
     * whether its pixels have been copied in yet.
     */
    private static final class Tile2 {
        private int offset;
        private final Rectangle2 bounds = new Rectangle2();
        private boolean loaded;

        final void setBounds(Rectangle2 value) {
            value.copyTo(bounds);
        }
    }

    protected final Size2 getCanvasSize() {return this.bounds.getSize();}
    /**
     * Counts reserved slots, not canvas pixels: with 16x16 tiles a 40x20 canvas gives 3x2 tiles
     * and 1536 slots for 800 pixels, because clipped edge tiles still keep a full tile area.
     */
    protected final int getPixelCount() {return this.tileCountX * this.tileSize.getWidth() * this.tileCountY * this.tileSize.getHeight();}

    protected TiledBuffer(RasterImage3 source, Rectangle2 bounds) {
        // An empty bounds means the whole image; otherwise bounds are clipped to it, so a 100x80
        // image with bounds (90,70,50,50) gives a canvas of (90,70,10,10).
        this.source = source;
        (bounds.isEmpty()
                ? new Rectangle2(0, 0, source.getWidth(), source.getHeight())
                : Rectangle2.intersect(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), bounds)
        ).copyTo(this.bounds);
        TileRenderer.fitTileSize(this.bounds.getSize(), 16).copyTo(tileSize);
        this.tileArea = this.tileSize.getWidth() * this.tileSize.getHeight();
        // Ceiling division adds a partial last column and row when the canvas is not a multiple of
        // the tile size.
        this.tileCountX = CeilDivision.ceilDiv(this.bounds.getWidth(), this.tileSize.getWidth());
        this.tileCountY = CeilDivision.ceilDiv(this.bounds.getHeight(), this.tileSize.getHeight());
        this.tiles = new Tile2[tileCountX][];
        // Tiles are laid out column by column, each reserving a full tile area in the pixel buffer.
        int offset = 0;
        for (int ti = 0; ti < tileCountX; ti++) {
            this.tiles[ti] = new Tile2[tileCountY];
            for (int tj = 0; tj < tileCountY; tj++) {
                final Tile2 tile = new Tile2();
                // Example with 16x16 tiles and 2 rows: tile (0,0) starts at 0, (0,1) at 256, (1,0)
                // at 512.
                tile.offset = offset;
                tile.setBounds(new Rectangle2(
                        this.bounds.getX() + ti * this.tileSize.getWidth(),
                        this.bounds.getY() + tj * this.tileSize.getHeight(),
                        this.tileSize.getWidth(),
                        this.tileSize.getHeight()
                ));
                // Only the last column or row can overhang the canvas, so only those tiles are
                // clipped; a 40-wide canvas with 16-wide tiles leaves the third column 8 pixels
                // wide.
                if (ti == (tileCountX - 1) || tj == (tileCountY - 1))
                    tile.setBounds(Rectangle2.intersect(tile.bounds, this.bounds));
                this.tiles[ti][tj] = tile;
                offset += this.tileArea;
            }
        }
        this.data = createIntArray(this.getPixelCount());
    }

    public void prepare() {
        // Tiles already marked loaded are skipped, so calling prepare again copies nothing.
        for (int i = 0; i < tileCountX; i++) {
            for (int j = 0; j < tileCountY; j++) {
                loadTile(i, j);
            }
        }
    }

    public void writeTo(DataWriter writer) {
        writer.write(ObjectUtil.toSerializable(this).toData());
    }

    @Override protected void releaseManagedResources() {MemoryLimits.releaseQuietly(this.data);}

    protected final <T> IArray<T> createArray(Class<T> type, int size) {
        final Class mappedType = new TypeMapper().map(type);
        final ClrType elementType = TypeHelper.toClrType(mappedType);
        final int length = size * BufferCopy.sizeOf(elementType.isSpecialType() ? type : PlatformInfo.class);
        try {
            // The byte estimate lets MemoryGuard refuse the plain array up front; the catch also
            // covers an allocation failure inside create.
            MemoryGuard.ensureMemory(length, 0);
            return ItemCollection3.create(type, size);
        } catch (OutOfMemoryError e) {
            // Not enough heap for a plain array: fall back to a paged one.
            return ArrayBase.createArray(mappedType, size,
                    TypeCache.get(type),
                    createRegionBuffer(mappedType));
        }
    }

    protected final PairOperands createIntArray(int size) {return createIntArray(size, (Integer)TypeHelper.defaultValue(int.class));}

    protected final PairOperands createIntArray(int size, int defaultValue) {
        try {
            final int[] values = new int[size];
            // Java zero-fills new arrays, so the fill loop runs only for a non-zero default.
            if (!ObjectUtil.equals(defaultValue, 0))
                for (int i = 0; i < size; i++) {values[i] = defaultValue;}
            return new IntArrayAccessor(values);
        } catch (OutOfMemoryError e) {
            // 4 is the byte size of an int, passed so the fallback buffer is fitted for int
            // elements.
            final BufferedIntArray array = new BufferedIntArray(size, defaultValue, createBuffer(4));
            array.setUpdated(true);
            return array;
        }
    }

    protected final DoubleArrayAccess createDoubleArray(int size) {return createDoubleArray(size, 0.0d);}

    protected final DoubleArrayAccess createDoubleArray(int size, double defaultValue) {
        try {
            final double[] values = new double[size];
            if (!ObjectUtil.equals(defaultValue, 0.0d))
                for (int i = 0; i < size; i++) {values[i] = defaultValue;}
            return new DoubleArrayAccessor(values);
        } catch (OutOfMemoryError e) {
            // On heap exhaustion returns a buffered double array whose region buffer is sized by
            // createRegionBuffer.
            final DoubleArray array = new DoubleArray(size, defaultValue, createRegionBuffer(TypeHelper.typeOfCode(14)));
            array.setUpdated(true);
            return array;
        }
    }

    protected final <T> IArray<T> createArray(Class<T> type, int size, Object defaultValue) {
        final Class mappedType = new TypeMapper().map(type);
        final ClrType elementType = TypeHelper.toClrType(mappedType);
        final int length = size * BufferCopy.sizeOf(elementType.isSpecialType() ? type : PlatformInfo.class);
        try {
            MemoryGuard.ensureMemory(length, 0);
            return ItemCollection3.create(type, size, defaultValue);
        } catch (OutOfMemoryError e) {
            final IArray<T> array = ArrayBase.createArray(type, size, defaultValue, createRegionBuffer(mappedType));
            if (array instanceof ObjectArray)
                ((ObjectArray)array).setUpdated(true);
            return array;
        }
    }

    private <T> RenderOptions createRegionBuffer(Class<T> type) {
        final RenderOptions bufferOptions = RenderOptions.createDefault();
        final ClrType elementType = TypeHelper.toClrType(type);
        // Buffer size is the area fitTileSize gives for this buffer's tile size and the element's
        // byte size, using PlatformInfo's size for non-special types.
        final Size2 extSize = TileRenderer.fitTileSize(this.tileSize, BufferCopy.sizeOf(elementType.isSpecialType() ? type : PlatformInfo.class));
        bufferOptions.setBufferSize(extSize.getWidth() * extSize.getHeight());
        return bufferOptions;
    }

    private RenderOptions createBuffer(int elementSize) {
        final RenderOptions bufferOptions = RenderOptions.createDefault();
        final Size2 extSize = TileRenderer.fitTileSize(this.tileSize, elementSize);
        bufferOptions.setBufferSize(extSize.getWidth() * extSize.getHeight());
        return bufferOptions;
    }

    private final int tileArea;
    private final int tileCountX;
    private final int tileCountY;
    /**
     * Fitted once in the constructor; every tile except clipped edge tiles has exactly this size.
     */
    private final Size2 tileSize = new Size2();
    private final Tile2[][] tiles;

    /**
     * All tiles' pixels in one buffer, column by column: a plain int array or, when the heap is
     * short, a buffered one.
     */
    private final PairOperands data;
    public final RasterImage3 source;
    protected final Rectangle2 bounds = new Rectangle2();

    private void loadTile(int tileX, int tileY) {
        final Tile2 tile = tiles[tileX][tileY];
        if (tile.loaded) return;
        // Only buffer.length values are copied, starting at the tile's offset; any slot space
        // beyond them is left as allocated.
        final int[] buffer = source.loadArgb32Pixels(tile.bounds);
        PixelCopier.copy(buffer, 0L, this.data, tile.offset, buffer.length);
        // Set after the copy, so a load that throws leaves the tile to be tried again by the next
        // prepare.
        tile.loaded = true;
    }

    /**
     * x and y are canvas-relative, not image coordinates: tile column and row come from dividing
     * by the full tile size, and the in-tile position uses the tile's own, possibly clipped, width
     * as row stride; with 16x16 tiles, (35,5) falls in tile column 2, row 0, at (3,5) with stride
     * 8.
     */
    protected final int toLinearIndex(int x, int y) {
        final int tileWidth = tileSize.getWidth();
        final int tileHeight = tileSize.getHeight();
        final Tile2 tile = tiles[x / tileWidth][y / tileHeight];
        return tile.offset + TileRenderer.linearIndex(x % tileWidth, y % tileHeight, tile.bounds.getWidth());
    }

    protected final int getValueAt(int x, int y) {return data.getInt(toLinearIndex(x, y));}

    protected final int getValue(int index) {return data.getInt(index);}

    protected final boolean isValidIndex(int index) {
        // Negative indices and those past the end are rejected before any tile lookup.
        if (index < 0 || index >= data.size()) return false;
        // Reverses the column-major layout: with 256-slot tiles and 2 rows, index 1300 is slot 5,
        // so column 2, row 1, position 20; on a 40x20 canvas that tile is 8x4, and 20 is below 32
        // so the index is valid.
        final Tile2 tile = tiles[index / tileArea / tileCountY][index / tileArea % tileCountY];
        return (index % tileArea) < (tile.bounds.getWidth() * tile.bounds.getHeight());
    }

    /**
     * Example: canvas (10,10,40,20) and global (45,12,10,10) shift to (35,2,10,10), which clipping
     * to the canvas cuts to (35,2,5,10).
     */
    protected final Rectangle2 toLocalBounds(Rectangle2 globalBounds) {
        return Rectangle2.intersect(new Rectangle2(
                globalBounds.getX() - bounds.getX(),
                globalBounds.getY() - bounds.getY(),
                globalBounds.getWidth(),
                globalBounds.getHeight()), new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()));
    }
}
