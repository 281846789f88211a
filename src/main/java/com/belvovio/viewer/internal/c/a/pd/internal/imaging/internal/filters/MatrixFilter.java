/*
 * Processes the bounds in overlapping bands of rows. For each band, processTile reads the pixels
 * into a ColorVector tile and combines them with a kernel bitmap built from the subclass's kernel
 * matrix. It then writes recolored pixels back into the same source collection. The kernel bitmap
 * stays in workBitmap for reuse and is disposed when managed resources are released. initialize
 * must run first so that kernelMatrix exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.CachedIntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.intbuffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vectors.ColorVector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vectors.ColorVectorBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vectors.ColorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vectors.PixelAccessFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vectors.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelarrays.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.BufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.options.BaseSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;

public abstract class MatrixFilter extends TiledFilter {
    public static final int ALPHA_MASK = 0xff000000;
    /**
     * Fill color of each new tile bitmap before the source pixels are read in.
     */
    public static final int WHITE = 0xffffffff;

    private final BaseSettings filterOptions2;
    private ColorVector[][] kernelMatrix;
    /**
     * Reused across bands of equal aligned size and rebuilt whenever that size changes.
     */
    private ColorVectorBuffer workBitmap;

    protected MatrixFilter(Settings settings) {
        super(settings);
        // Construction fails with ArgumentException when settings is not a BaseSettings.
        filterOptions2 = TypeHelper.cast(settings, BaseSettings.class);
        if (filterOptions2 == null)
            throw new ArgumentException("Error filter options");
    }

    /**
     * Initializes filter.
     */
    @Override
    public void initialize() {
        kernelMatrix = createKernelMatrix();
        super.initialize();
    }

    /**
     * Creates the kernel matrix.
     */
    protected abstract ColorVector[][] createKernelMatrix();

    @Override
    protected void releaseManagedResources() {
        if (workBitmap != null)
            workBitmap.dispose();
        super.releaseManagedResources();
    }

    /**
     * Processes the image.
     */
    @Override
    protected ReadOnlyList<PixelRegion> processImage(IntCollection source) {
        int kernelSize = kernelMatrix[0].length;
        // A band holds at least twice the kernel size and at least 128 rows.
        int minTileSize = MathHelper.max(kernelSize * 2, 128);
        Rectangle2 r = getBounds();
        int tileSize = r.getHeight();

        // With several tiles, the band starts at the bounds height plus the kernel size; a single
        // tile starts at minTileSize.
        if (!getTileContext().isSingleTile()) {
            tileSize = r.getHeight() + kernelSize;
            if (tileSize < minTileSize)
                tileSize = minTileSize;
        } else
            tileSize = minTileSize;

        int y = 0,
                maxY = r.getHeight(),
                left = r.getLeft(),
                top = r.getTop(),
                width = r.getWidth();
        // Each band reads tileSize rows but writes only tileSize minus kernelSize, so bands
        // overlap by kernelSize rows. Example with a single tile, kernel size 5 and 300 rows:
        // bands start at 0, 123 and 246, and the last shrinks to 59 rows to write the remaining
        // 54.
        while (y < maxY) {
            // Every band after the first marks the options ready.
            if (y > 0)
                filterOptions2.setReady(true);

            // Near the end, the band shrinks to the remaining rows plus the kernel, capped at
            // minTileSize, so each step still advances y.
            if (tileSize > (maxY - y) + kernelSize)
                tileSize = MathHelper.min((maxY - y) + kernelSize, minTileSize);

            processTile(source, new Rectangle2(left, top + y, width, tileSize),
                    new Rectangle2(left, top + y, width, tileSize - kernelSize));

            y += tileSize - kernelSize;
            getTileContext().nextTile();
        }

        // The result depends on the source type. Cached collections map each cached segment to a
        // tile. An IntBuffer or plain int array is wrapped as one region. An ArrayBase maps cached
        // items through converter. Anything else yields an empty list.
        if (source instanceof CachedIntCollection)
            return EnumerableFactory.fromEnumerable(PixelRegion.class,
                    getCache().getItems(true)).select(new CalculatorFunctions.Predicate<ArraySegment<Integer>, PixelRegion>() {
                @Override
                public PixelRegion apply(ArraySegment<Integer> segment) {
                    return createTile(segment);
                }
            });
        else if (source instanceof IntBuffer)
            return ArrayUtils.asReadOnlyList(new PixelRegion[]{new PixelRegion(getBounds(),
                    (int[]) source.getData())});
        else if (source instanceof ArrayBase)
            return EnumerableFactory.fromEnumerable(int.class, getCache().getItems(true))
                    .select(converter);
        else if (TypeHelper.isInstance(source.getData(), int[].class))
            return ArrayUtils.asReadOnlyList(new PixelRegion[]{new PixelRegion(r,
                    (int[]) source.getData())});
        return ArrayUtils.asReadOnlyList(new PixelRegion[]{});
    }

    /**
     * Processes tile.
     */
    private void processTile(IntCollection source, Rectangle2 tile, Rectangle2 rectangle) {
        // Capacity is the aligned pixel count. top is the offset of the band's first pixel in the
        // bounds-wide source: a band 123 rows down in a 200-pixel-wide image starts at 24600.
        int tileSize = BufferHelper.alignSize(tile.getHeight() * tile.getWidth());
        int top = (tile.getTop() - getBounds().getTop()) * getBounds().getWidth();
        // the tile : tile size and kernel
        ColorVectorBuffer tileBitmap = new ColorVectorBuffer(getTileContext(), tileSize, ColorFactory.ofArgb(WHITE));
        try {
            PixelAccessor tileBitmapAccessor = PixelAccessFactory.create(tileBitmap);
            tileBitmapAccessor.setReadEnabled(true);
            // Reads are enabled to load the source into the tile, then writes are enabled so
            // normalizeColors can update it.
            tileBitmapAccessor.readFrom(source, top);

            tileBitmapAccessor.setWriteEnabled(true);

            // a new work bitmap needed?
            if (workBitmap != null && workBitmap.getCapacity() != tileSize) {
                workBitmap.dispose();
                workBitmap = null;
            }

            if (workBitmap == null) {
                workBitmap = createKernelBitmap(tileSize);
                PixelAccessor workBitmapAccessor = PixelAccessFactory.create(workBitmap);
                workBitmapAccessor.setReadEnabled(false);
                workBitmapAccessor.setWriteEnabled(true);
            }

            normalizeColors(tileBitmap, workBitmap);
            // Writes are switched off before the kernel pass, which only reads the tile.
            tileBitmapAccessor.setWriteEnabled(false);
            applyKernelToPixels(tileBitmap, source, rectangle, top);
        } finally {
            // The tile is disposed on every path, including exceptions.
            tileBitmap.dispose();
        }
    }

    /**
     * Normalizes the colors using the values from kernel bitmap.
     */
    private void normalizeColors(final PixelArray<ColorVector> pixelBitmap, final PixelArray<ColorVector> kernelBitmap) {
        BaseSettings filterSettings = (BaseSettings) settings;
        final ColorVector kValue = new ColorVector();
        final ColorVector pValue = new ColorVector();
        final ColorVector buffVector = new ColorVector();
        int bitmapLen = pixelBitmap.getLength();
        // For each index, with k the kernel value and p the pixel: the index is skipped when k has
        // zero norm. Otherwise the stored value is p / |k| plus (k times k, raised by its own norm
        // plus tolerance), all scaled by factor.
        for (int i = 0; i < bitmapLen; i++) {
            kernelBitmap.get(i).copyTo(kValue);
            if (kValue.getNorm() == 0)
                continue;

            pixelBitmap.get(i).copyTo(pValue);
            ColorVector.multiply(kValue, kValue, buffVector);
            pixelBitmap.set(i, pValue.scale(1 / kValue.getNorm())
                    .add(buffVector.addScalar(buffVector.getNorm() + filterSettings.getTolerance()))
                    .scale(filterSettings.getFactor()));
        }
    }

    /**
     * Applies the kernel function to each pixels.
     */
    private void applyKernelToPixels(PixelArray<ColorVector> source, IntCollection destination, Rectangle2 tile, int top) {
        int kernelHeight = kernelMatrix.length;
        int kernelWidth = kernelMatrix[0].length;
        int tileWidth = tile.getWidth();
        int tileHeight = tile.getHeight();
        int destinationLengh = destination.getLength();

        // When enabled, each pixel becomes an opaque gray whose level is the square root of the
        // tile value's norm, clamped to 0..255. Otherwise the existing destination color is
        // rescaled.
        if (filterOptions2.isEnabled()) {
            for (int row = 0; row < tileHeight; row++) {
                final int dix = row * tileWidth;
                // Tile values are read kernelWidth rows further down and kernelHeight columns
                // further right than the pixel being written.
                final int six = (row + kernelWidth) * tileWidth;
                for (int col = 0; col < tileWidth; col++) {
                    final int ix = dix + col + top;
                    // Reaching the end of destination ends the whole pass, not just the row.
                    if (ix >= destinationLengh)
                        return;

                    byte intensity = TypeHelper.asByteValue(
                            MathHelper.min(
                                    MathHelper.clampNonNegative(
                                            MathHelper.sqrt(source.get(six + col + kernelHeight).getNorm())), 255.0));
                    destination.set(ix, Integer.valueOf(0xff000000 | ((intensity & 0xff) << 16) | (intensity & 0xff) << 8 | intensity & 0xff));
                }
            }

        } else
            for (int row = 0; row < tileHeight; row++) {
                final int dix = row * tileWidth;
                final int six = (row + kernelWidth) * tileWidth;
                for (int col = 0; col < tileWidth; col++) {
                    final int ix = dix + col + top;
                    if (ix >= destinationLengh)
                        return;

                    final int rgb = destination.get(ix);
                    final byte red = (byte) ((rgb >> 16) & 0xFF);
                    final byte green = (byte) ((rgb >> 8) & 0xFF);
                    final byte blue = (byte) (rgb & 0xFF);
                    // Example: a pixel (90,120,150) has average 120. A tile norm of 60 gives
                    // divider 0.5 and writes (45,60,75). Each channel is capped at 255, and alpha
                    // is forced opaque.
                    byte average = (byte) (((red & 0xff) + (green & 0xff) + (blue & 0xff)) / 3);
                    double divider = source.get(six + col + kernelHeight).getNorm() / (average & 0xff);
                    destination.set(ix, ALPHA_MASK |
                            (TypeHelper.asByteValue(MathHelper.min((red & 0xff) * divider, 255.0)) & 0xff) << 16 |
                            (TypeHelper.asByteValue(MathHelper.min((green & 0xff) * divider, 255.0)) & 0xff) << 8 |
                            (TypeHelper.asByteValue(MathHelper.min((blue & 0xff) * divider, 255.0)) & 0xff)
                    );
                }
            }
    }

    /**
     * Create kernel bitmap.
     */
    private ColorVectorBuffer createKernelBitmap(int tileSize) {
        // Places the kernel in the top-left corner of a tile-sized buffer, using the bounds width
        // as the row stride, with kernelMatrix[j][i] at row i, column j.
        ColorVectorBuffer kernelBitmap = new ColorVectorBuffer(getTileContext(), tileSize);
        int treshold = kernelMatrix.length;
        int height = kernelMatrix[0].length;
        int width = getBounds().getWidth();
        for (int i = 0; i < height; i++) {
            int index = i * width;
            for (int j = 0; j < treshold; j++) {
                kernelBitmap.set(index + j, kernelMatrix[j][i]);
            }
        }
        return kernelBitmap;
    }


}
