/*
 * Abstract raster image whose pixel reads go through a replaceable RenderSource delegate and whose
 * pixel writes go to the subclass's writePixels. Integer reads clip the requested rectangle to the
 * image bounds and may wrap the callback in a Ditherer. They then split the area into tiles with
 * RegionProcessor and hand each tile to the delegate. The default delegate, SelfDelegate, sends
 * each tile back to renderRegion or renderRegionBytes, which fill it from readPixels or from a
 * buffer sized by allocateRawBuffer. PixelCollector joins delivered tiles into one array for
 * getPixel, readRow and readRegion, and the current delegate is disposed when it is replaced and
 * when the image is released.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.common.shared.pd.internal.dithering.DitherSettings;
import com.belvovio.viewer.internal.common.shared.pd.internal.dithering.Ditherer;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.IndexedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.IntPixelCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.RenderSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.TileAction;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingexceptions.LicenseException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OverflowException;

/*
 * Base raster image that reads and writes its pixels through a replaceable render source.
 */
public abstract class RasterImage4 extends RasterImage2 implements RenderSource {
    /**
     * When non-null, renderWithClip wraps every read callback in a Ditherer built from these
     * settings and renders the full image bounds instead of the requested rectangle.
     */
    private DitherSettings renderOptions;
    /**
     * Starts as a SelfDelegate over this instance, so default reads loop back into renderRegion
     * and renderRegionBytes. setDelegate and releaseManaged dispose whatever delegate is held
     * here.
     */
    private RenderSource delegate = new SelfDelegate(this);
    /**
     * Only read back by getOptions and copied into the quality slot of createRenderSettings.
     */
    private int options;
    private IndexedConverter palette;
    private ColorSpace colorModel;
    /**
     * Copied into the DpiX slot of the settings built by createRenderSettings.
     */
    private int bitDepth;

    protected RasterImage4() {
    }

    protected RasterImage4(ColorTable colorTable) {
        super(colorTable);
    }

    @Deprecated
    public int getOptions() {
        return this.options;
    }

    @Deprecated
    public void setOptions(int value) {
        this.options = value;
    }

    public IndexedConverter getPalette() {
        return this.palette;
    }

    public void setPalette(IndexedConverter value) {
        this.palette = value;
    }

    public ColorSpace getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(ColorSpace value) {
        this.colorModel = value;
    }

    public int getBitDepth2() {
        return this.bitDepth;
    }

    public void setBitDepth2(int value) {
        this.bitDepth = value;
    }

    @Override
    public RenderSettings createRenderSettings() {
        // Starts from the delegate's own settings and then overwrites palette, DpiX, quality and
        // color space with this image's fields. With the default SelfDelegate, the base settings
        // carry the argb32 transform and a DpiY of width * 4, for example 400 for a width of 100.
        RenderSettings settings = this.delegate.createRenderSettings();
        settings.setPalette(this.palette);
        settings.setDpiX(this.bitDepth);
        settings.setQuality(this.options);
        settings.setColorSpace(this.colorModel);
        return settings;
    }

    public Matrix2 getDefaultColorSpace() {
        return Matrix2.defaultFormat();
    }

    public int getLayerCount() {
        return 0;
    }

    @Override
    public boolean supportsRegionRead() {
        // The disposed check comes first because releaseManaged sets the delegate to null.
        checkNotDisposed();
        return delegate.supportsRegionRead();
    }

    /**
     * Resolution is fixed at 96 in both directions, and the matching setters ignore their
     * argument.
     */
    public double getHorizontalResolution() {
        return 96;
    }

    public void setHorizontalResolution(double value) {
    }

    public double getVerticalResolution() {
        return 96;
    }

    public void setVerticalResolution(double value) {
    }

    @Deprecated
    public DitherSettings getRenderOptions() {
        return this.renderOptions;
    }

    @Deprecated
    public void setRenderOptions(DitherSettings value) {
        this.renderOptions = value;
    }

    /**
     * Always reports no alpha, and setHasAlpha ignores its argument.
     */
    public boolean hasAlpha() {
        return false;
    }

    public void setHasAlpha(boolean value) {
    }

    public int getActiveFrame() {
        return 0;
    }

    public void setActiveFrame(int value) {
    }

    public RenderSource getDelegate() {
        return this.delegate;
    }

    /**
     * Null is rejected. Assigning the delegate already held does nothing, so it is not disposed
     * while still in use. Otherwise the old delegate is disposed if it implements Disposable, and
     * only then replaced.
     */
    public void setDelegate(RenderSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value != this.delegate) {
            Disposable d = TypeHelper.as(this.delegate, Disposable.class);
            if (d != null) {
                d.dispose();
            }

            this.delegate = value;
        }
    }

    /**
     * Tiles the rectangle with RegionProcessor and has each tile rendered by the delegate held at
     * call time, which is captured in the RegionRenderer. All clipped integer reads end here.
     */
    protected void renderRegionSafe(Rectangle2 rect, ImageEncoder callback) {
        RegionProcessor.processRegion(rect.copy(), new RegionRenderer(this.delegate, callback));
    }

    /**
     * Tiles the rectangle and fills each tile from readPixels before passing it to the callback.
     * SelfDelegate routes tile requests here.
     */
    public void renderRegion(Rectangle2 rect, ImageEncoder callback) {
        RegionProcessor.processRegion(rect.copy(), new RegionReader(this, callback));
    }

    /**
     * Receives the rectangle after writeRegionInternal has clipped it to the image bounds,
     * together with the pixel array it was clipped against.
     */
    protected abstract void writePixels(Rectangle2 rect, int[] pixels);

    /**
     * Raw counterpart of renderRegion: each tile gets a buffer from allocateRawBuffer and is
     * passed to the decoder.
     */
    public void renderRegionBytes(Rectangle2 rect, ImageDecoder callback, RenderSettings rawDataSettings) {
        RegionProcessor.processRegion(rect.copy(), new RawRegionWriter(this, callback, rawDataSettings));
    }

    /**
     * Returns width * height pixels, all set to entry 0 of the color table, or 0 when there is no
     * color table. For example, a 3 x 2 rectangle gives six copies of that color. An
     * OverflowException from the size conversion becomes an OutOfMemoryException.
     */
    public int[] readPixels(Rectangle2 bounds) {
        int defaultColor = 0;
        if (this.getColorSpace() != null) {
            defaultColor = this.getColorSpace().getColor(0);
        }

        int[] pixels;
        try {
            pixels = new int[(int) (TypeHelper.castNumber(bounds.getWidth(), 9) * bounds.getHeight())];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        }

        // The explicit fill is needed because new Java arrays start at 0, which may differ from
        // the table's first color.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = defaultColor;
        }
        return pixels;
    }

    /**
     * A null settings object is rejected before any size work.
     */
    public byte[] allocateRawBuffer(Rectangle2 rect, RenderSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long stride;
        int left = rect.getLeft();
        int right = rect.getRight();
        // Full-width rectangles use the settings' DpiY as the row stride, which SelfDelegate sets
        // to four bytes per pixel of width.
        if ((left == 0) && (right == this.getWidth())) {
            stride = rawDataSettings.getDpiY();
        } else {
            // Partial rows count the bytes spanned from the byte holding the left pixel through
            // the byte holding the last pixel. At 4 bits per pixel with left 3 and right 10, the
            // start is 12 / 8 = 1 and the stride is (40 + 7) / 8 - 1 = 4.
            int transformedBitsPerPixel = rawDataSettings.getTransform().getBitsPerPixel();
            int startScanLeftOfs = transformedBitsPerPixel * left / 8;
            stride = (transformedBitsPerPixel * right + 7) / 8 - startScanLeftOfs;
        }

        // The total is stride times row count; in the 4-bit example, a height of 2 gives an 8-byte
        // buffer.
        long bufferSize = stride * rect.getHeight();
        try {
            return new byte[(int) bufferSize];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Renders a clipped 1 x 1 rectangle into a PixelCollector. If no tile delivered pixels, the
     * collector is still null or empty, and a LicenseException is thrown instead of returning a
     * color.
     */
    public int getPixel(int x, int y) {
        checkNotDisposed();
        Rectangle2 rect = new Rectangle2(x, y, 1, 1);
        PixelCollector collector = new PixelCollector(rect.copy());
        renderWithClip(rect.copy(), true, collector);
        int[] pixels = collector.getPixels();
        if ((pixels == null) || (pixels.length == 0)) {
            throw new LicenseException("Cannot get pixel in evaluation mode. Please set license first.");
        }

        return pixels[0];
    }

    public int getPixelAt(int x, int y) {
        return this.getPixel(x, y);
    }

    /**
     * Wraps the color in a one-element array and writes it through writeRegionInternal, which
     * clips the point to the image bounds first.
     */
    public void setPixel(int x, int y, int color) {
        checkNotDisposed();
        Rectangle2 rect = new Rectangle2(x, y, 1, 1);
        int[] pixels = new int[1];
        pixels[0] = color;
        writeRegionInternal(rect, pixels, true);
    }

    public void setPixelAt(int x, int y, int color) {
        this.setPixel(x, y, color);
    }

    /**
     * Reads one full-width row through the clipped, possibly dithered path. Returns null if no
     * tile covered the row.
     */
    public int[] readRow(int y) {
        checkNotDisposed();
        Rectangle2 bounds = new Rectangle2(0, y, this.getWidth(), 1);
        PixelCollector collector = new PixelCollector(bounds.copy());
        this.renderWithClip(bounds.copy(), true, collector);
        return collector.getPixels();
    }

    public void writeRow(int y, int[] pixels) {
        checkNotDisposed();
        Rectangle2 rect = new Rectangle2(0, y, this.getWidth(), 1);
        writeRegionInternal(rect, pixels, true);
    }

    @Override
    public void renderRegionWithClip(Rectangle2 rect, ImageEncoder callback) {
        checkNotDisposed();
        this.renderWithClip(rect.copy(), true, callback);
    }

    public void renderRegionPixels(Rectangle2 rect, IntPixelCallback callback) {
        checkNotDisposed();
        this.renderWithClip(rect.copy(), true, new IntCallbackAdapter(callback));
    }

    /**
     * Returns null when no tile intersected the clipped rectangle. A single tile that exactly
     * matches the rectangle is returned as the array the tile supplied.
     */
    public int[] readRegion(Rectangle2 rect) {
        checkNotDisposed();
        PixelCollector collector = new PixelCollector(rect.copy());
        this.renderWithClip(rect.copy(), true, collector);
        return collector.getPixels();
    }

    public int[] readRegionAt(Rectangle2 rect) {
        return this.readRegion(rect.copy());
    }

    /**
     * Converts the collected integers with ColorConverter2.toColors, and a null result from the
     * read is passed on as null.
     */
    public CmykColor[] readRegionColors(Rectangle2 rect) {
        checkNotDisposed();
        PixelCollector collector = new PixelCollector(rect.copy());
        this.renderWithClip(rect.copy(), true, collector);
        int[] pixels = collector.getPixels();
        if (pixels != null) {
            return ColorConverter2.toColors(pixels);
        } else {
            return null;
        }
    }

    @Override
    public void renderRaw(Rectangle2 rect, RenderSettings rawDataSettings, ImageDecoder callback) {
        checkNotDisposed();
        // Routes raw reads through renderRawBytes, which clips the rectangle to the image bounds
        // before asking the delegate.
        this.renderRawBytes(rect.copy(), true, rawDataSettings, callback);
    }

    public void writeRawData(byte[] data, int offset, Rectangle2 rect, RenderSettings rawDataSettings) {
        throw new NotSupportedException();
    }

    public void writeRegion(Rectangle2 rect, int[] pixels) {
        checkNotDisposed();
        this.writeRegionInternal(rect.copy(), pixels, true);
    }

    public void writeRegionAt(Rectangle2 rect, int[] pixels) {
        this.writeRegion(rect.copy(), pixels);
    }


    /**
     * Converts the colors to integers with ColorConverter2.toPixels and then follows the normal
     * clipped write path.
     */
    public void writeRegionColors(Rectangle2 rect, CmykColor[] colors) {
        this.writeRegion(rect.copy(), ColorConverter2.toPixels(colors));
    }

    public void setResolution(double x, double y) {
    }

    @Override
    public void convertColorSpace(ColorTable newColorSpace, boolean allowRemovePalette) {
        // The whole image is read while the old color table is still set, then the table is
        // switched and the same pixels are written back. Reversing the first two steps would read
        // through the new table. Without the flag, only the table is replaced here.
        if (allowRemovePalette) {
            Rectangle2 r = this.getBounds().copy();
            int[] pixels = this.readRegion(r.copy());
            this.setColorSpace(newColorSpace);
            this.writeRegion(r.copy(), pixels);
        } else {
            this.setColorSpace(newColorSpace);
        }
    }

    @Override
    public void setDimensions(int newWidth, int newHeight, int newBitDepth) {
        throw new NotSupportedException();
    }

    /**
     * Unsupported in this class, so crop also ends in this NotSupportedException.
     */
    public void clearRegion(Rectangle2 rect) {
        throw new NotSupportedException();
    }

    public void writeByte(byte b) {
        throw new NotSupportedException();
    }

    public void clearState() {
        throw new NotSupportedException();
    }

    public void detach() {
        throw new NotSupportedException();
    }

    public void setStride(int stride) {
        throw new NotSupportedException();
    }

    public void setRotation(float degree) {
        throw new NotSupportedException();
    }

    public void setRotationAround(float degree, float pivotX, float pivotY) {
        throw new NotSupportedException();
    }

    public void setScale(float newScale) {
        throw new NotSupportedException();
    }

    /**
     * Builds the rectangle left after trimming each side. For example, width 100 with leftX 10 and
     * rightX 5 gives x 10 and width 85, and the same applies vertically.
     */
    public void crop(int leftX, int rightX, int topY, int bottomY) {
        Rectangle2 cropP = new Rectangle2(leftX, topY, this.getWidth() - leftX - rightX, this.getHeight() - topY - bottomY);
        this.clearRegion(cropP);
    }

    public void applyFilter(float kernel, boolean coverBounds, int defaultColor) {
        throw new NotSupportedException();
    }

    /**
     * Uses coverBounds true and default color 0, and reaches the unsupported applyFilter.
     */
    public void applyFilterDefault(float kernel) {
        this.applyFilter(kernel, true, 0);
    }

    /**
     * The delegate is disposed if it is Disposable and then set to null before the base class
     * releases its own state. The null delegate is why public entry points check for disposal
     * first.
     */
    @Override
    protected void releaseManaged() {
        Disposable disposable = TypeHelper.as(this.delegate, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        delegate = null;

        super.releaseManaged();
    }

    private int[] renderWithClip(Rectangle2 rect, boolean dither, ImageEncoder callback) {
        checkNotDisposed();
        // Clipping writes into the local rectangle, which callers pass as a copy, so the caller's
        // rectangle is not changed.
        this.intersectWithBounds(rect.copy()).copyTo(rect);
        // The Ditherer receives the clipped rectangle before rect is widened, so it still knows
        // which part the caller asked for.
        if (renderOptions != null) {
            // dithering needs the whole image, so the callback is wrapped and the full bounds are rendered
            callback =
                    Ditherer.create(renderOptions.getDitheringMethod(), renderOptions.getBitsCount(),
                            renderOptions.getPalette(), this.getWidth(), this.getHeight(), rect.copy(), callback);
            this.getBounds().copyTo(rect);
        }

        // The value returned here comes from renderIntoBuffer, which returns null, and callers
        // ignore it; results reach the callback only.
        return renderIntoBuffer(rect.copy(), null, dither, callback);
    }

    private int[] renderIntoBuffer(Rectangle2 rect, int[] buffer, boolean dither,
                                   ImageEncoder callback) {
        int[] result = null;
        // Tiles and delegate rendering happen inside renderRegionSafe; this method returns its
        // local result, which is null.
        this.renderRegionSafe(rect.copy(), callback);
        return result;
    }

    private void writeRegionInternal(Rectangle2 rect, int[] pixels, boolean dither) {
        checkNotDisposed();
        // The clipping call also receives the pixel array, and writePixels gets the clipped
        // rectangle.
        this.intersectWithBounds(rect.copy(), pixels).copyTo(rect);
        this.writePixels(rect.copy(), pixels);
    }

    private byte[] renderRawBytes(Rectangle2 rect, boolean dither, RenderSettings rawDataSettings,
                                  ImageDecoder callback) {
        checkNotDisposed();
        // Raw reads are clipped like integer reads but are never dithered.
        this.intersectWithBounds(rect.copy()).copyTo(rect);
        byte[] buf = new byte[8];

        return this.renderRawBytesInto(rect.copy(), buf, dither, rawDataSettings, callback);
    }

    private byte[] renderRawBytesInto(Rectangle2 rect, byte[] buffer, boolean dither,
                                      RenderSettings rawDataSettings, ImageDecoder callback) {
        byte[] result = null;
        // Raw output reaches the caller only through the decoder callback; this method returns
        // null.
        this.delegate.renderRaw(rect.copy(), rawDataSettings, callback);

        return result;
    }

    /**
     * Default delegate. It always supports region reads and builds settings with the argb32
     * transform and a DpiY of four bytes per pixel of width, for example 1000 for a width of 250.
     */
    private static class SelfDelegate implements RenderSource {
        private final RasterImage4 owner;

        public SelfDelegate(RasterImage4 owner) {
            this.owner = owner;
        }

        @Override
        public boolean supportsRegionRead() {
            return true;
        }

        @Override
        public RenderSettings createRenderSettings() {
            RenderSettings settings = new RenderSettings();
            settings.setTransform(Matrix2.argb32());
            settings.setDpiY(owner.getWidth() * 4);

            return settings;
        }

        @Override
        public void renderRegionWithClip(Rectangle2 rect, ImageEncoder callback) {
            // Calls renderRegion rather than renderRegionSafe; the latter would hand the tile back
            // to this delegate and recurse without end.
            owner.renderRegion(rect.copy(), callback);
        }

        @Override
        public void renderRaw(Rectangle2 rect, RenderSettings settings, ImageDecoder callback) {
            // For the same reason, this calls renderRegionBytes directly instead of going back
            // through the delegate.
            owner.renderRegionBytes(rect.copy(), callback, settings);
        }
    }

    private static class RawRegionWriter implements TileAction {
        private final RasterImage4 owner;
        private final ImageDecoder callback;
        private final RenderSettings settings;

        public RawRegionWriter(RasterImage4 owner, ImageDecoder bufferWriter, RenderSettings rawDataSettings) {
            this.owner = owner;
            this.callback = bufferWriter;
            this.settings = rawDataSettings;
        }

        @Override
        public void run(Rectangle2 rect) {
            // Each tile gets a buffer sized by allocateRawBuffer for that tile's own bounds,
            // zero-filled as new Java arrays are. The decoder receives the tile origin and the
            // (right, bottom) corner as its end point.
            byte[] buffer = this.owner.allocateRawBuffer(rect.copy(), settings);
            callback.decode(rect.copy(), buffer, rect.getLocation().copy(), new Point2(rect.getRight(),
                    rect.getBottom()));
        }
    }

    private static class RegionReader implements TileAction {
        private final RasterImage4 owner;
        private final ImageEncoder callback;

        public RegionReader(RasterImage4 owner, ImageEncoder callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void run(Rectangle2 rect) {
            // Each tile is filled by readPixels and passed to the callback with its origin and its
            // (right, bottom) corner.
            int[] pixels = this.owner.readPixels(rect.copy());
            this.callback.encode(rect.copy(), pixels, rect.getLocation().copy(), new Point2(rect.getRight(),
                    rect.getBottom()));
        }
    }

    private static class RegionRenderer implements TileAction {
        private final RenderSource delegate;
        private final ImageEncoder callback;

        public RegionRenderer(RenderSource delegate, ImageEncoder callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public void run(Rectangle2 rect) {
            // The callback is handed to the delegate unchanged for every tile.
            this.delegate.renderRegionWithClip(rect.copy(), this.callback);
        }
    }

    /*
     * Gathers the tiles delivered for a region into one pixel array.
     */
    private static class PixelCollector implements ImageEncoder {
        /**
         * Copied in the constructor, so changes to the caller's rectangle after construction have
         * no effect.
         */
        private Rectangle2 bounds = new Rectangle2();
        /**
         * Stays null until the first tile that overlaps the bounds arrives.
         */
        private int[] pixels;

        public PixelCollector(Rectangle2 bounds) {
            bounds.copyTo(this.bounds);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        @Override
        public void encode(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
            // A tile that exactly equals the bounds is kept by reference, with no copy.
            if (rect.equals(TypeHelper.box(this.bounds))) {
                this.pixels = pixels;
            } else {
                // Tiles that do not overlap the bounds are skipped. The full array is allocated
                // once on the first overlapping tile, and allocation failure or size overflow is
                // reported as a LicenseException.
                Rectangle2 intersection = Rectangle2.intersect(this.bounds.copy(), rect.copy()).copy();
                if ((intersection.getWidth() > 0) && (intersection.getHeight() > 0)) {
                    if (this.pixels == null) {
                        try {
                            this.pixels = new int[(int) (TypeHelper.castNumber(this.bounds.getWidth(), 9)
                                    * this.bounds.getHeight())];
                        } catch (java.lang.OutOfMemoryError ex) {
                            throw new LicenseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException ex) {
                            throw new LicenseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    if ((rect.getLeft() == this.bounds.getLeft()) && (rect.getRight() == this.bounds.getRight())) {
                        // same columns: the rows can be copied as one block
                        int srcIndex = 0;
                        // If the tile starts above the bounds, the negative offset becomes a
                        // source skip. With bounds top 10, width 4 and a tile top of 8, destIndex
                        // is -8, so copying starts 8 pixels into the tile, two rows in.
                        int destIndex = (rect.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                        if (destIndex < 0) {
                            srcIndex = destIndex * -1;
                            destIndex = 0;
                        }

                        System.arraycopy(pixels, srcIndex, this.pixels, destIndex,
                                intersection.getWidth() * intersection.getHeight());
                    } else
                    {
                        // The general case copies row by row. Rows of the tile above the bounds
                        // are skipped in whole tile-width steps, and columns left of the bounds
                        // are added to the start offset.
                        int srcIndex = 0;
                        int destY = rect.getTop() - this.bounds.getTop();
                        if (destY < 0) {
                            srcIndex = (this.bounds.getTop() - rect.getTop()) * rect.getWidth();
                            destY = 0;
                        }

                        // Example: bounds (5, 5, 4, 4) and tile (3, 7, 6, 2) give destY 2 and
                        // destX -2. So srcIndex becomes 2, destX becomes 0, and each of the 4
                        // overlapping columns is copied.
                        int destX = rect.getLeft() - this.bounds.getLeft();
                        if (destX < 0) {
                            srcIndex += destX * -1;
                            destX = 0;
                        }

                        for (int i = 0; i < intersection.getHeight(); i++) {
                            int srcOffset = srcIndex + i * rect.getWidth();
                            // destY is post-incremented, so each source row lands one bounds row
                            // lower. In the example, row i goes from offset 2 + 6i to (2 + i) * 4.
                            int destIndex = (destY++ * this.bounds.getWidth()) + destX;
                            System.arraycopy(pixels, srcOffset, this.pixels, destIndex, intersection.getWidth());
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes each delivered tile straight to writePixels, without the clipping done by
     * writeRegionInternal.
     */
    private static class PixelWriter implements ImageEncoder {
        private final RasterImage4 owner;

        public PixelWriter(RasterImage4 owner) {
            this.owner = owner;
        }

        @Override
        public void encode(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
            this.owner.writePixels(rect.copy(), pixels);
        }
    }

    private static class OwnerCallbackWrapper implements ImageEncoder {
        private ImageEncoder callback;
        private RasterImage4 owner;

        public OwnerCallbackWrapper(RasterImage4 owner, ImageEncoder callback) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public void encode(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
            // Forwards each tile with copies of its start and end points.
            this.callback.encode(rect.copy(), pixels, start.copy(), end.copy());
        }
    }

    private static class ByteCallbackAdapter implements ImageDecoder {
        private ImageDecoder byteCallback;
        private RasterImage4 owner;
        private RenderSettings settings;

        public ByteCallbackAdapter(RasterImage4 owner, RenderSettings settings, ImageDecoder byteCallback) {
            this.byteCallback = byteCallback;
            this.owner = owner;
            this.settings = settings;
        }

        @Override
        public void decode(Rectangle2 rect, byte[] pixels, Point2 fromPoint, Point2 toPoint) {
            // The four-argument form forwards with copied points, while the overload taking
            // LoadOptions2 throws NotSupportedException.
            this.byteCallback.decode(rect.copy(),
                    pixels, fromPoint.copy(), toPoint.copy());
        }

        @Override
        public void decode(Rectangle2 rect, byte[] pixels, Point2 fromPoint, Point2 toPoint, LoadOptions2 options) {
            throw new NotSupportedException();
        }
    }

    /**
     * Adapts an IntPixelCallback to ImageEncoder so that renderRegionPixels can use the shared
     * clipped rendering path.
     */
    private static class IntCallbackAdapter implements ImageEncoder {
        private final IntPixelCallback callback;

        public IntCallbackAdapter(IntPixelCallback callback) {
            this.callback = callback;
        }

        @Override
        public void encode(Rectangle2 rect, int[] pixels, Point2 fromPoint, Point2 toPoint) {
            this.callback.onPixels(rect.copy(), pixels,
                    fromPoint.copy(), toPoint.copy());
        }
    }
}
