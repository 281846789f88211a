/*
 * Splits a rectangular region of a source image into a grid of tiles and keeps their ARGB pixels
 * in one int buffer, which is filled from the source tile by tile. The constructor fixes the
 * region, tile size, grid and each tile's buffer offset, then allocates the whole buffer at once.
 * loadAllTiles fills the buffer, and the pixel accessors read it back using coordinates relative
 * to the region's origin. The remaining helpers build typed, double or int buffers and switch to
 * other array types when allocation throws OutOfMemoryError.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayView;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.DoubleArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.FilledIntArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryGuard;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixeldata.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TileMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.nullable.NullableTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.storage.MemoryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.storage.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.storage.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.copying.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;

public abstract class TiledRaster extends DisposableObject2 {

    protected final Rectangle2 bounds = new Rectangle2();
    private final Tile2[][] tiles;
    private final PixelSink pixels;
    private final int tilesVertical;
    private final int tilesHorizontal;
    /**
     * Pixels in one full-size tile, not the number of tiles; every tile, even a clipped edge tile,
     * reserves this many slots in the buffer.
     */
    private final int tileCount;
    private final Size2 tileSize = new Size2();
    public final RasterImage2 source;

    protected TiledRaster(RasterImage2 image, Rectangle2 sliceBounds) {
        source = image;
        Rectangle2 clamp = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
        // An empty slice means the whole image; otherwise the slice is clipped to the image, e.g.
        // slice (-10, 0, 50, 50) on a 30x30 image gives (0, 0, 30, 30).
        Rectangle2 bounds = sliceBounds.isEmpty() ? clamp : Rectangle2.intersect(clamp, sliceBounds);
        bounds.CloneTo(this.bounds);

        // we have to get regular-sized tile
        ColorConverter2.computeTileSize(this.bounds.getSize(), 16).CloneTo(tileSize);

        tileCount = tileSize.getWidth() * tileSize.getHeight();

        tilesHorizontal = TileMath.tileCount(this.bounds.getWidth(), tileSize.getWidth());
        tilesVertical = TileMath.tileCount(this.bounds.getHeight(), tileSize.getHeight());
        // Tiles are indexed [column][row] and offsets advance row by row within each column, so
        // tile (i, j) starts at (i * tilesVertical + j) * tileCount; with 3 rows, tile (1, 2)
        // starts at 5 * tileCount.
        tiles = new Tile2[tilesHorizontal][];
        int offset = 0;
        for (int i = 0; i < tilesHorizontal; i++) {
            tiles[i] = new Tile2[tilesVertical];
            for (int j = 0; j < tilesVertical; j++) {
                Tile2 tile = new Tile2();
                tile.loaded = false;
                tile.offset = offset;
                tile.setBounds(
                        new Rectangle2(i * tileSize.getWidth() + this.bounds.getX(), j * tileSize.getHeight() + this.bounds.getY(), tileSize.getWidth(), tileSize.getHeight()));

                // Only the last column and the last row can extend past the region, so only they
                // are clipped; their slot in the buffer stays full-size.
                if (i == tilesHorizontal - 1 || j == tilesVertical - 1) {
                    tile.setBounds(Rectangle2.intersect(tile.bounds, this.bounds));
                }

                tiles[i][j] = tile;
                offset += tileCount;
            }
        }

        // Allocated after the grid because its length depends on the grid counts.
        pixels = createZeroIntBuffer(getPixelCount());
    }

    protected final Size2 getSize() {
        return bounds.getSize();
    }

    protected final int getPixelCount() {
        // Counts every tile as full-size, so the total includes the unused slot space behind
        // clipped edge tiles; a 2x2 grid of 16x16 tiles gives 1024 slots however much the edge
        // tiles were clipped.
        return tilesHorizontal * tileSize.getWidth() * tilesVertical * tileSize.getHeight();
    }

    public void loadAllTiles() {
        // loadTile skips tiles already marked loaded, so repeated calls do not read from the
        // source again.
        for (int i = 0; i < tilesHorizontal; i++) {
            for (int j = 0; j < tilesVertical; j++) {
                loadTile(i, j);
            }
        }
    }

    public void renderTo(BinaryWriter stream) {
        stream.writeInt32(ObjectUtils.wrap(this).value());
    }

    @Override
    protected void releaseManagedResources() {
        BufferUtils.disposeBuffer(pixels);
    }

    protected final <T> PixelArray<T> createTileBuffer(Class<T> type, int length) {
        // first, check if we can even allocate the size of this pixel type
        Class underlying = NullableTypes.underlyingOf(type);
        // The byte estimate uses the type itself only when its descriptor reports a special type,
        // and Int128 otherwise.
        int sizeOfType = (ArrayCopier.sizeOf(TypeHelper.describe(underlying).isSpecialType() ? type : Int128.class) * length);
        try {
            // Reserving first lets an OutOfMemoryError arise before the memory buffer is built;
            // the catch then returns an array filled with the type's zero value.
            MemoryGuard.reserve(sizeOfType, 0);
            return MemoryBuffer.create(type, length);
        } catch (OutOfMemoryError ex) {
            return ArrayBase.create(underlying, length, DefaultValues.zeroValue(type), getElementSizeInfo(underlying));
        }
    }

    protected final PaintSource createZeroDoubleBuffer(int length) {
        return createDoubleBuffer(length, 0.0);
    }

    protected final PaintSource createDoubleBuffer(int length, double initialValue) {
        try {
            double[] data = new double[length];
            // New Java arrays are already zero-filled, so the loop runs only for a non-zero
            // initial value.
            if (!ObjectUtils.areEqual(initialValue, 0.0)) {
                int i = 0;
                for (; i < length; i++) {
                    data[i] = initialValue;
                }
            }
            return new PathBatch(data);
        } catch (OutOfMemoryError ex) {
            // allocation failed: use the fallback array
            DoubleArray z = new DoubleArray(length, initialValue, getByteSizeInfo(TypeHelper.primitiveSize(14)));
            z.setValid(true);
            return z;
        }
    }

    protected final PixelSink createZeroIntBuffer(int length) {
        return createIntBuffer(length, TypeHelper.<Integer>defaultOf(int.class));
    }

    protected final PixelSink createIntBuffer(int length, int initialValue) {
        try {
            int[] data = new int[length];
            if (!ObjectUtils.areEqual(initialValue, 0)) {
                int i = 0;
                for (; i < length; i++) {
                    data[i] = initialValue;
                }
            }
            return new IntBuffer(data);
        } catch (OutOfMemoryError ex) {
            // allocation failed: use the fallback array
            FilledIntArray z = new FilledIntArray(length, initialValue, getByteSizeInfo(4));
            z.setValid(true);
            return z;
        }
    }

    protected final <T> PixelArray<T> createFilledTileBuffer(Class<T> type, int length, Object initialValue) {
        // first, check if we can even allocate the size of this pixel type
        Class underlying = NullableTypes.underlyingOf(type);
        int sizeOfType = (ArrayCopier.sizeOf(TypeHelper.describe(underlying).isSpecialType() ? type : Int128.class) * length);
        try {
            MemoryGuard.reserve(sizeOfType, 0);
            return MemoryBuffer.create(type, length, initialValue);
        } catch (OutOfMemoryError ex) {
            PixelArray<T> buffer = ArrayBase.create(type, length, initialValue, getElementSizeInfo(underlying));
            // Only fallback arrays that are ArrayView instances carry a validity flag to set.
            if (buffer instanceof ArrayView) {
                ((ArrayView) buffer).setValid(true);
            }

            return buffer;
        }
    }

    protected final int getPixelIndex(int x, int y) {
        int width = tileSize.getWidth();
        int height = tileSize.getHeight();
        // x and y are relative to the region's origin; with 16x16 tiles, (37, 5) falls in tile
        // column 2, row 0, at in-tile position (5, 5).
        Tile2 tile = this.tiles[x / width][y / height];
        // The in-tile index takes the tile's own, possibly clipped, width as the row width.
        return tile.offset + ColorConverter2.pixelIndex(x % width, y % height, tile.bounds.getWidth());
    }

    protected final int getPixelAt(int x, int y) {
        // Reads the buffer without loading the tile, so an unloaded tile yields the buffer's
        // initial value.
        return pixels.getValue(getPixelIndex(x, y));
    }

    protected final int getPixel(int i) {
        return pixels.getValue(i);
    }

    protected final boolean isValidIndex(int i) {
        if (i < 0 || i >= pixels.getLength()) {
            return false;
        }

        // k is the slot number, which maps back to tile [k / tilesVertical][k % tilesVertical]
        // through the column-major offset layout.
        int k = i / tileCount;
        Tile2 t = tiles[k / tilesVertical][k % tilesVertical];
        // Rejects padding: with 16x16 tiles (256 slots) a clipped 16x5 tile holds 80 pixels, so
        // in-slot positions 80 to 255 are invalid.
        return (i % tileCount) < (t.bounds.getWidth() * t.bounds.getHeight());
    }

    protected final Rectangle2 toLocalRect(Rectangle2 rect) {
        // Shifts into region coordinates and clips to the region; with the region at (100, 50)
        // sized 200x100, the rectangle (90, 60, 40, 10) becomes (0, 10, 30, 10).
        return Rectangle2.intersect(new Rectangle2(rect.getX() - bounds.getX(), rect.getY() - bounds.getY(), rect.getWidth(), rect.getHeight()),
                new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()));
    }

    private <T> LoadOptions2 getElementSizeInfo(Class<T> type) {
        LoadOptions2 settings = LoadOptions2.createDefault();
        TypeDescriptor descriptor = TypeHelper.<T>describe(type);
        // Sizes the fallback buffer from the tile size and the element's byte size, with the same
        // special-type rule as createTileBuffer.
        Size2 layout = ColorConverter2.computeTileSize(this.tileSize, ArrayCopier.sizeOf(descriptor.isSpecialType() ? type : Int128.class));
        settings.setBufferSize(layout.getWidth() * layout.getHeight());
        return settings;
    }

    private LoadOptions2 getByteSizeInfo(int sizeOfType) {
        LoadOptions2 settings = LoadOptions2.createDefault();
        Size2 layout = ColorConverter2.computeTileSize(this.tileSize, sizeOfType);
        settings.setBufferSize(layout.getWidth() * layout.getHeight());
        return settings;
    }

    private void loadTile(int i, int j) {
        Tile2 tile = this.tiles[i][j];
        if (tile.loaded) {
            return;
        }

        // Requests the tile's image-space bounds and copies the whole returned array into the
        // tile's slot.
        int[] buffer = source.loadArgb32Pixels(tile.bounds);
        PixelCopier.copy(buffer, 0L, pixels, tile.offset, buffer.length);
        // Set only after the copy, so a load that throws leaves the tile unloaded for the next
        // attempt.
        tile.loaded = true;
    }

    private static final class Tile2 {

        /**
         * Start of this tile's slot in the shared pixel buffer.
         */
        private int offset;
        /**
         * In image coordinates, which include the region's offset.
         */
        private final Rectangle2 bounds = new Rectangle2();
        private boolean loaded;

        final void setBounds(Rectangle2 value) {
            value.CloneTo(bounds);
        }
    }
}
